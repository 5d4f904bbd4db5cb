/*
 * Tests the home tab of MasterActivity against the stub server: the article feed, the banner
 * pages, paging on pull-up, a banner load failure and the notice red dot. homeLoaded logs in and
 * blocks until both the feed and the three-page banner are on screen, and the other tests here and
 * BackstageServiceTest start from it. started empties Robolectric's queue of started activities,
 * so a later getNextStartedActivity sees only what the next action starts.
 */
package com.dranorio.fragment;

import static com.dranorio.TestSupport.screenText;
import static com.dranorio.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.activity.ArticleDetails;
import com.dranorio.activity.MasterActivity;
import com.dranorio.activity.TestListActivity;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.stubserver.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home tab and its red dot from the message socket. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /**
     * Waits for a fixed title in the decor view's text and for a banner adapter with exactly 3
     * pages, so callers may click the feed and every banner page at once.
     */
    public static MasterActivity homeLoaded(String user, String password) {
        final MasterActivity m = TestSupport.home(user, password);
        // The banner's ViewPager is taken as child 0 of banner_1; the cast fails if that layout
        // changes.
        final ViewPager pager = (ViewPager) ((ViewGroup) m.findViewById(R.id.banner_1)).getChildAt(0);
        waitUntil(() -> screenText(m.getWindow().getDecorView()).contains("融资常见问题")
                && pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        return m;
    }

    static List<Intent> started(android.app.Activity a) {
        List<Intent> all = new ArrayList<>();
        // Pops every queued intent in start order and leaves the queue empty.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) all.add(i);
        return all;
    }

    @Test
    public void homeTabShowsFeedAndOpensArticleAndBannerTargets() {
        MasterActivity m = homeLoaded("user07", "pass07x");
        String text = screenText(m.getWindow().getDecorView());
        assertTrue(text, text.contains("创业者的第一堂课") && !text.contains("知识产权保护基础"));
        // Drops the intents started during login, so the next one popped is the article the click
        // opens.
        started(m);

        ((ListView) m.findViewById(R.id.lsv)).performItemClick(null, 1, 0);
        Intent article = shadowOf(m).getNextStartedActivity();
        assertEquals(ArticleDetails.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra("id"));

        // Every banner page opens what its type names: Preheat, article 3, the external link.
        ViewPager pager = (ViewPager) ((ViewGroup) m.findViewById(R.id.banner_1)).getChildAt(0);
        List<String> opened = new ArrayList<>();
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            // Idling the main looper lets the pager attach and lay out the page just selected.
            shadowOf(Looper.getMainLooper()).idle();
            // The pager also keeps neighbouring pages as children, so a page may be clicked more
            // than once; hence opened is only checked with contains.
            for (int c = 0; c < pager.getChildCount(); c++) pager.getChildAt(c).performClick();
            for (Intent i : started(m)) {
                // Each entry is "class id url" with absent extras printed as null, e.g.
                // ".activity.Preheat null null".
                opened.add(i.getComponent().getShortClassName() + " " + i.getStringExtra("id") + " " + i.getStringExtra("url"));
            }
        }
        assertTrue(opened.toString(), opened.contains(".activity.Preheat null null"));
        assertTrue(opened.toString(), opened.contains(".activity.ArticleDetails 3 null"));
        assertTrue(opened.toString(), opened.contains(".activity.WvDetail null https://www.example.org/activity"));
    }

    @Test
    public void articlesPageOnPullUpUntilNoMoreAndVerifiedUserPassesTheExamGate() {
        MasterActivity m = homeLoaded("user07", "pass07x");
        MainFragment f = (MainFragment) m.getSupportFragmentManager().getFragments().get(0);
        // Calls the pull-up callback directly, with no gesture: the first call loads the next
        // page, the second finds no more data and shows the NoMoreData toast.
        f.onPullUpToRefresh(null);
        waitUntil(() -> screenText(m.getWindow().getDecorView()).contains("创业失败的十个原因"));
        f.onPullUpToRefresh(null);
        waitUntil(() -> m.getString(R.string.NoMoreData).equals(ShadowToast.getTextOfLatestToast()));

        // user07 is verified (position 3), so the server's checkInfo lets the test list open.
        started(m);
        ((AdapterView<?>) m.findViewById(R.id.gfsv)).performItemClick(null, 2, 0);
        waitUntil(() -> {
            Intent i = shadowOf(m).getNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(TestListActivity.class.getName());
        });
    }

    @Test
    public void bannerNetworkFailureShowsTheNetworkToast() {
        String real = FinalApi.Home_ADImages;
        // Port 1 on loopback refuses the connection, so the banner request fails. The static field
        // is restored in finally because every later test in the same JVM reads it.
        FinalApi.Home_ADImages = "http://127.0.0.1:1/api/cms/folderrollpicture/getList";
        try {
            MasterActivity m = TestSupport.home("user07", "pass07x");
            waitUntil(() -> m.getString(R.string.InterNet_Error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            FinalApi.Home_ADImages = real;
        }
    }

    @Test
    public void noticePushedOnTheMessageSocketShowsTheRedDot() {
        TestSupport.server();
        // The count is taken before login so the wait below needs a socket opened by this login.
        int before = Home.sockets(7);
        MasterActivity m = homeLoaded("user07", "pass07x");
        View dot = m.findViewById(R.id.dvNotice);
        waitUntil(() -> Home.sockets(7) > before && dot.getVisibility() == View.VISIBLE);
        // Hiding the dot first means it can only turn visible again because of the pushed notice.
        dot.setVisibility(View.GONE);
        Home.notice(7, "系统通知", "红点测试通知", "来自消息推送");
        waitUntil(() -> dot.getVisibility() == View.VISIBLE);
    }
}
