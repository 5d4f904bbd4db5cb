package com.dranorio.activity;

import static com.dranorio.activity.AddCoinTest.fromMine;
import static com.dranorio.activity.AddCoinTest.text;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G5 commission record: what user13 earned on the payments of the users bound to them. */
@RunWith(RobolectricTestRunner.class)
public class CommissionRecordTest {

    @Test
    public void recordListsCommissionFromInvitees() {
        CommissionRecord record = fromMine(R.id.llCommission, CommissionRecord.class);
        final ListView list = ((PullToRefreshListView) record.findViewById(R.id.plv)).getRefreshableView();
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        TestSupport.waitUntil(() -> true);
        assertTrue(text(record), text(record).contains("演示用户\n成绩：92.0\n时间：2026-12-07 11:45:00\n￥15\n"
                + "测试用户\n成绩：86.5\n时间：2026-12-03 15:20:00\n￥10\n"));
    }
}
