/*
 * Opens the coin detail screen through the title bar action of the cloud coin screen and checks
 * the listed ledger lines. It then pulls up twice: the first request gets an empty page, and the
 * second shows the end-of-list toast.
 */
package com.dranorio.activity;

import static com.dranorio.activity.AddCoinTest.fromMine;
import static com.dranorio.activity.AddCoinTest.started;
import static com.dranorio.activity.AddCoinTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.customview.CustomTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Cloud-coin detail: the coin lines of the server's ledger, newest first, in pages of 6. */
@RunWith(RobolectricTestRunner.class)
public class CloudMoneyDeatilActivityTest {

    @Test
    public void detailListsTheCoinLedger() {
        CloudMoneyActivity money = fromMine(R.id.relative_footprint, CloudMoneyActivity.class);
        CustomTitleBar title = money.findViewById(R.id.ct);
        ((ViewGroup) title).getChildAt(2).performClick(); // 明细
        // started builds the activity from the intent that the title bar tap started.
        final CloudMoneyDeatilActivity detail = started(CloudMoneyDeatilActivity.class);
        final ListView list = detail.findViewById(R.id.lsv);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        // Rows read newest first: the 30-coin course purchase on the 4th comes before the 60-coin
        // recharge on the 1st.
        assertTrue(text(detail), text(detail).contains("购买课程\n2026-12-04 19:00:00\n-30\n云币充值\n2026-12-01 09:30:00\n60"));

        detail.onPullUpToRefresh(null); // page 2 of 1: empty
        TestSupport.waitUntil(() -> true);
        // The toast is expected after this second pull, which follows the empty page's request.
        detail.onPullUpToRefresh(null);
        assertEquals("暂无更多内容", ShadowToast.getTextOfLatestToast());
    }
}
