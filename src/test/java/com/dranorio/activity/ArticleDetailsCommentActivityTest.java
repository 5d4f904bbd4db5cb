package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.okhttp.Catans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comments page of an article (B5): the app page, then comment.list for the article. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsCommentActivityTest {

    @Test
    public void commentsPageAsksThePageForTheArticlesComments() throws Exception {
        TestSupport.home("user07", "pass07x");
        ArticleDetailsCommentActivity c = Robolectric.buildActivity(ArticleDetailsCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsCommentActivity.class).putExtra("id", "4"))
                .setup().get();
        WebView view = c.findViewById(R.id.flywebview);
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(Catans.HOST + "/api/app", url);
        try (okhttp3.Response page = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertTrue(page.isSuccessful() && page.body().string().contains("<html>"));
        }
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        String js = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"comment.list\"") && js.contains("[\"4\",1]"));
    }
}
