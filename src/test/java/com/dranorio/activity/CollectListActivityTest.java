/*
 * Tests the two pages of the collection screen. For user07 it checks that the article list and, on
 * the second page, the course list each show and open their item. For an account with nothing
 * collected, the list must be hidden and a no-data toast shown. The course is collected first
 * through LiveBroadcastVideoActivityTest's helpers, and tearDown closes the pages those helpers
 * open.
 */
package com.dranorio.activity;

import static com.dranorio.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.bean.ArticleBean;
import com.dranorio.fragment.VideoSynopsisFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My collections, articles and courses; reached from the side menu (MainActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class CollectListActivityTest {

    /**
     * Builds the screen from an explicit intent on the application rather than going through the
     * side menu.
     */
    static CollectListActivity open() {
        return Robolectric.buildActivity(CollectListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectListActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        // Runs after every test so course pages opened by the helpers do not carry into the next
        // test.
        LiveBroadcastVideoActivityTest.closePages();
    }

    @Test
    public void collectedArticleAndCourseAreListedAndOpen() {
        TestSupport.home("user07", "pass07x");
        // a collect tap on the course page is sent when the page is left
        ActivityController<LiveBroadcastVideoActivity> course = LiveBroadcastVideoActivityTest.controller(3);
        LiveBroadcastVideoActivityTest.fragment(course.get(), VideoSynopsisFragment.class).findViewById(R.id.rl_collect).performClick();
        // Lets the course page's replies land before it is left, and again after destroy so the
        // collect request is handled before the list loads.
        LiveBroadcastVideoActivityTest.repliesLanded();
        course.pause().stop().destroy();
        LiveBroadcastVideoActivityTest.repliesLanded();

        CollectListActivity a = open();
        final ListView articles = ((PullToRefreshListView) a.findViewById(R.id.plv)).getRefreshableView();
        // The count must exceed the header views, because the pull-to-refresh list places headers
        // before the first article.
        waitUntil(() -> articles.getAdapter() != null && articles.getAdapter().getCount() > articles.getHeaderViewsCount());
        // Item positions include the header views, so the first article sits at this offset.
        int first = articles.getHeaderViewsCount();
        assertEquals("如何读懂一份商业计划书", ((ArticleBean) articles.getAdapter().getItem(first)).getTitle());
        articles.performItemClick(null, first, 0);
        Intent article = shadowOf(a).getNextStartedActivity();
        // The article screen receives the article's id as a string extra.
        assertEquals("2", article.getStringExtra("id"));

        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // After switching to the second page without animation, its RecyclerView can be reached at
        // once.
        final RecyclerView videos = a.findViewById(R.id.recyclerview);
        waitUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1);
        // The RecyclerView is measured and laid out at 480 by 800 so that it creates its child
        // rows before they are read.
        videos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 480, 800);
        assertEquals("算法竞赛集训", ((TextView) videos.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        videos.getChildAt(0).findViewById(R.id.rl).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveBroadcastVideoActivity.class.getName(), video.getComponent().getClassName());
        // The course opens with id 3 as an int extra, the same course collected above.
        assertEquals(3, video.getIntExtra("courseId", 0));
    }

    @Test
    public void nothingCollectedSaysSoAndHidesTheList() {
        TestSupport.home("demo_user", "demo123");
        CollectListActivity a = open();
        final View list = a.findViewById(R.id.plv);
        // Both must hold: the empty list is hidden and the NoData string has been toasted.
        waitUntil(() -> list.getVisibility() == View.GONE
                && a.getString(R.string.NoData).equals(ShadowToast.getTextOfLatestToast()));
    }
}
