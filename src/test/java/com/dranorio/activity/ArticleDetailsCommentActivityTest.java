/*
 * Opens the home list as user07, takes its first article and starts the comments screen for that
 * id. The web view must load the app page. Fetched directly, that page must register a comment
 * handler and call the comment list endpoint. Finishing the page must make the screen evaluate
 * JavaScript that calls comment.list with the id. The comments from that endpoint must match the
 * home list's count and start with the expected user and text.
 */
package com.dranorio.activity;

import static com.dranorio.fragment.EvaluationFragmentTest.pageFetches;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.bean.ArticleBean;
import com.dranorio.fragment.MainFragmentTest;
import com.dranorio.okhttp.Catans;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comments page of an article: the app page, then comment.list for the article. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsCommentActivityTest {

    @Test
    public void commentsPageAsksThePageForTheArticlesComments() throws Exception {
        MasterActivity home = MainFragmentTest.homeLoaded("user07", "pass07x");
        // homeLoaded has already waited for the list, so item 0 is the first article the server
        // sent.
        ArticleBean first = (ArticleBean) ((ListView) home.findViewById(R.id.lsv)).getAdapter().getItem(0);
        assertEquals("1", first.getId());
        ArticleDetailsCommentActivity c = Robolectric.buildActivity(ArticleDetailsCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsCommentActivity.class).putExtra("id", "1"))
                .setup().get();
        WebView view = c.findViewById(R.id.flywebview);
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(Catans.HOST + "/api/app", url);
        // The shadowed web view does not fetch the page, so the test fetches the same URL itself
        // with try-with-resources, which closes the response.
        try (okhttp3.Response page = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            String html = page.body().string();
            // the page registers the handler the screen calls, and fetches the article's comments for it
            assertTrue(page.isSuccessful() && html.contains("window._dsf._obs.comment={") && html.contains("/api/cms/comment/list?objId="));
        }
        // The shadowed web view never calls onPageFinished on its own, so the test calls the
        // screen's WebViewClient by hand to trigger its script call.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // The script must name comment.list and pass the argument array of the article id followed
        // by 1; the message is the script itself, to show what was evaluated.
        assertTrue(js, js.contains("\"comment.list\"") && js.contains("[\"1\",1]"));
        // the comments that the home list counts for the article
        JSONArray comments = pageFetches(view, "/api/cms/comment/list?objId=1").getJSONArray("data");
        // The first article counts one comment, and the fetched list must have that many entries,
        // tying the home list's number to the comments the page shows.
        assertEquals(1, first.getCountComment());
        assertEquals(first.getCountComment(), comments.length());
        assertEquals("用户08 很实用，收藏了。", comments.getJSONObject(0).getString("userName") + " "
                + comments.getJSONObject(0).getString("content"));
    }
}
