/*
 * Opens the points record from the mine page and collects the CoinBean rows of its list into text.
 * It checks the last five rows, then pulls up for page 2, which is empty and shows a toast.
 */
package com.dranorio.activity;

import static com.dranorio.activity.AddCoinTest.fromMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.bean.CoinBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Points record: the points lines of the server's ledger, newest first; page 2 is empty. */
@RunWith(RobolectricTestRunner.class)
public class CoinRecordTest {

    @Test
    public void recordListsWhatPointsWereEarnedAndSpentOn() {
        CoinRecord record = fromMine(R.id.relative_coin, CoinRecord.class);
        // The pull-to-refresh wrapper holds the actual ListView that carries the adapter.
        final ListView list = ((PullToRefreshListView) record.findViewById(R.id.plv)).getRefreshableView();
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items that are not CoinBean are skipped, so only ledger entries are turned into
            // text.
            if (adapter.getItem(i) instanceof CoinBean) {
                CoinBean bean = (CoinBean) adapter.getItem(i);
                rows.append(bean.getSource()).append(' ').append(bean.getMoney()).append(' ').append(bean.getTime()).append('\n');
            }
        }
        // endsWith rather than equals allows earlier rows; the five checked run newest first, with
        // spent points negative.
        assertTrue(rows.toString(), rows.toString().endsWith("幸运抽奖 -20 2026-12-06 21:00:00\n完成任务 20 2026-12-05 12:00:00\n"
                + "考试报名 -100 2026-12-02 10:00:00\n每日签到 5 2026-12-02 08:10:00\n注册奖励 1000 2026-12-01 09:00:00\n"));

        record.onPullUpToRefresh(null);
        // The toast is polled for because page 2's reply arrives asynchronously.
        TestSupport.waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
