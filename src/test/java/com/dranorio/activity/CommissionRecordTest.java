/*
 * Logs in as a seeded account and waits until the home tab has written the commission into the
 * "USER" preferences. It then opens the Mine tab and taps its commission row to start
 * CommissionRecord. Once the record screen's pull-to-refresh list has an adapter, the whole
 * screen's text is checked for both invitee rows in order, and the header total is checked after
 * them.
 */
package com.dranorio.activity;

import static com.dranorio.activity.AddCoinTest.started;
import static com.dranorio.activity.AddCoinTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.MineFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Commission record: what user13, a teacher, earned on the payments of the users bound to them. */
@RunWith(RobolectricTestRunner.class)
public class CommissionRecordTest {

    @Test
    public void recordListsCommissionFromInvitees() {
        MasterActivity master = TestSupport.home("user13", "pass13x");
        // The home tab stores the profile (position 3, commission) before the Mine tab is opened.
        SharedPreferences sp = master.getSharedPreferences("USER", 0);
        TestSupport.waitUntil(() -> sp.contains("Commission"));
        master.findViewById(R.id.master_tab_mine).performClick();
        // Idling the main looper runs the pending tab switch, so MineFragment has a view to
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        View row = null;
        // If no MineFragment is attached, row stays null and the isShown call fails with a
        // NullPointerException rather than an assertion message.
        for (Fragment f : master.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) row = f.getView().findViewById(R.id.llCommission);
        }
        assertTrue(row.isShown());
        row.performClick();
        CommissionRecord record = started(CommissionRecord.class);
        final ListView list = ((PullToRefreshListView) record.findViewById(R.id.plv)).getRefreshableView();
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        TestSupport.waitUntil(() -> true);
        // Each row renders as name, score, time and amount, and the row with the later time must
        // come first.
        assertTrue(text(record), text(record).contains("演示用户\n成绩：92.0\n时间：2026-12-07 11:45:00\n￥15\n"
                + "测试用户\n成绩：86.5\n时间：2026-12-03 15:20:00\n￥10\n"));
        // The header is the profile's commission: the two listed, 15 + 10.
        assertEquals("￥25.00", ((TextView) record.findViewById(R.id.tvCommission)).getText().toString());
    }
}
