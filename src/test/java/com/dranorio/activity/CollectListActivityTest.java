package com.dranorio.activity;

import static com.dranorio.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.bean.ArticleBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My collections, articles and videos (B11); reached from the side menu (MainActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class CollectListActivityTest {

    static CollectListActivity open(String user, String password) {
        TestSupport.home(user, password);
        return Robolectric.buildActivity(CollectListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectListActivity.class)).setup().get();
    }

    @Test
    public void collectedArticleAndVideoAreListedAndOpen() {
        CollectListActivity a = open("user07", "pass07x");
        final ListView articles = ((PullToRefreshListView) a.findViewById(R.id.plv)).getRefreshableView();
        waitUntil(() -> articles.getAdapter() != null && articles.getAdapter().getCount() > articles.getHeaderViewsCount());
        int first = articles.getHeaderViewsCount();
        assertEquals("如何读懂一份商业计划书", ((ArticleBean) articles.getAdapter().getItem(first)).getTitle());
        articles.performItemClick(null, first, 0);
        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals("2", article.getStringExtra("id"));

        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        final RecyclerView videos = a.findViewById(R.id.recyclerview);
        waitUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 1);
        videos.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        videos.layout(0, 0, 480, 800);
        videos.getChildAt(0).findViewById(R.id.rl).performClick();
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveBroadcastVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(101, video.getIntExtra("courseId", 0));
    }

    @Test
    public void nothingCollectedSaysSoAndHidesTheList() {
        CollectListActivity a = open("demo_user", "demo123");
        final View list = a.findViewById(R.id.plv);
        waitUntil(() -> list.getVisibility() == View.GONE
                && a.getString(R.string.NoData).equals(ShadowToast.getTextOfLatestToast()));
    }
}
