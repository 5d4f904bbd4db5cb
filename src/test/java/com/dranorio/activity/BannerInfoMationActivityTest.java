/*
 * Checks that BannerInfoMationActivity loads the focus page URL built from the focusId extra and
 * that the server serves that page. It then checks that the page's comment.open call is answered
 * and posts one event on the default EventBus. The call goes through FlyDWebViewTest.callFromPage,
 * and the Events subscriber is registered only around that call.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.dwebview.FlyDWebViewTest;
import com.dranorio.okhttp.Catans;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banner's focus page with its page object comment. */
@RunWith(RobolectricTestRunner.class)
public class BannerInfoMationActivityTest {

    @Test
    public void focusPageLoadsAndItsCommentObjectPostsTheOpenEvent() throws Exception {
        TestSupport.home("user07", "pass07x");
        BannerInfoMationActivity a = Robolectric.buildActivity(BannerInfoMationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BannerInfoMationActivity.class).putExtra("focusId", 3L))
                .setup().get();
        WebView view = a.findViewById(R.id.webview);
        // Robolectric's WebView records the last URL rather than rendering it.
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(Catans.HOST + "/common/focus/wheelView?focusId=3", url);
        // A separate OkHttp request fetches the same URL to prove the server returns a page with
        // the expected title.
        try (okhttp3.Response page = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("<title>活动</title>"));
        }

        FlyDWebViewTest.Events events = new FlyDWebViewTest.Events();
        EventBus.getDefault().register(events);
        try {
            JSONObject arg = new JSONObject("{\"type\":\"newComment\",\"targetId\":3,\"event\":\"addNewComment\"}");
            JSONObject ret = FlyDWebViewTest.callFromPage(view, "comment.open", arg, null);
            // The reply's data field echoes the argument object back unchanged.
            assertEquals(arg.toString(), ret.getString("data"));
            // got holds exactly one entry, true, so the call posted a single event.
            assertEquals("[true]", events.got.toString());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
