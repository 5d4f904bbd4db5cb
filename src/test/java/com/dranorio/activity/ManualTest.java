/*
 * Loads the manual list page by page, opens an entry and opens a missing one. The first load fills
 * 10 rows, the first pull-up adds 2 more, and the second reports there is no more data. Clicking a
 * row starts ManualDetail, and the same intent with an unknown entry id must toast that the manual
 * does not exist.
 */
package com.dranorio.activity;

import static com.dranorio.TestSupport.screenText;
import static com.dranorio.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.bean.ManualBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The product manual list and an entry. */
@RunWith(RobolectricTestRunner.class)
public class ManualTest {

    @Test
    public void manualListPagesAndOpensAnEntry() {
        TestSupport.server();
        final Manual manual = Robolectric.setupActivity(Manual.class);
        final ListView rows = ((PullToRefreshListView) manual.findViewById(R.id.plvManual)).getRefreshableView();
        // The adapter count includes the list's header views, so they are added to the expected
        // row counts.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10 + rows.getHeaderViewsCount());
        // Calls the load-more handler directly instead of simulating a drag; the view argument is
        // not needed here.
        manual.onPullUpToRefresh(null);
        waitUntil(() -> rows.getAdapter().getCount() == 12 + rows.getHeaderViewsCount());
        manual.onPullUpToRefresh(null);
        // The third page is empty, so only the no-more-data toast follows.
        waitUntil(() -> manual.getString(R.string.NoMoreData).equals(ShadowToast.getTextOfLatestToast()));

        // the row's title is the part after "第2讲 ", whole
        assertEquals("第2讲\n预热与练习\n2026-11-02\n", screenText(rows.getAdapter().getView(2, null, rows)));
        // The click at position 2 must open the entry checked just above.
        rows.performItemClick(null, 2, 0);
        Intent open = shadowOf(manual).getNextStartedActivity();
        ManualDetail detail = Robolectric.buildActivity(ManualDetail.class, open).setup().get();
        waitUntil(() -> screenText(detail.getWindow().getDecorView()).contains("首页的“预热”每天一组热身题"));
        String text = screenText(detail.getWindow().getDecorView());
        assertTrue(text, text.contains("预热与练习") && text.contains("2026-11-02"));

        // An entry id the server has no manual for.
        ManualBean gone = new ManualBean();
        gone.setId(99);
        // Copies the detail intent and replaces its "MB" extra, leaving the first intent
        // unchanged.
        Robolectric.buildActivity(ManualDetail.class, new Intent(open).putExtra("MB", gone)).setup();
        waitUntil(() -> "手册不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
