/*
 * Tests the hybrid WebView bridge. callFromPage plays a page's call by invoking the "_dsbridge"
 * interface through reflection. ajaxResult reads the answer the app sends back into the page
 * through evaluated JavaScript. Events flattens each EventBus post into a string. The tests check
 * that the token header goes only to the app's host, that proxied ajax carries the stored token,
 * and which beans the course and exam objects post.
 */
package com.dranorio.dwebview;

import static com.dranorio.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dranorio.TestSupport;
import com.dranorio.bean.EventBusBean;
import com.dranorio.customview.dwebview.video.CourseJsApi;
import com.dranorio.customview.dwebview.video.EvaluationApi;
import com.dranorio.customview.dwebview.video.ExamApi;
import com.dranorio.okhttp.Catans;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The hybrid bridge and the JS objects pages call. */
@RunWith(RobolectricTestRunner.class)
public class FlyDWebViewTest {

    /** What a page does: window._dsbridge.call(name, JSON.stringify({data: arg, _dscbstub: cb})). */
    public static JSONObject callFromPage(WebView view, String method, Object arg, String callback) throws Exception {
        // FlyDWebView registers this interface under the name "_dsbridge". The shadow hands back
        // the object itself.
        Object bridge = shadowOf(view).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // Lets invoke work even when the bridge's class is not public.
        call.setAccessible(true);
        JSONObject args = new JSONObject().put("data", arg);
        // The callback name is added only when given. The ajax tests need it to find their answer
        // in the evaluated script.
        if (callback != null) args.put("_dscbstub", callback);
        // The bridge returns a JSON string. A "code" of 0 means the call was accepted, as the ajax
        // test checks.
        return new JSONObject((String) call.invoke(bridge, method, args.toString()));
    }

    /** Collects what the JS objects post on the EventBus. */
    public static final class Events {
        public final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(Object e) {
            EventBusBean b = e instanceof EventBusBean ? (EventBusBean) e : null;
            // A bean becomes "mark/id/courseId/courseWareId/b", for example "1/0/5/9/false". Any
            // other event is kept as it was posted.
            got.add(b == null ? e : b.getMark() + "/" + b.getId() + "/" + b.getCourseId() + "/" + b.getCourseWareId() + "/" + b.getB());
        }
    }

    static JSONObject ajaxResult(WebView view, String callback) throws Exception {
        // The answer arrives later, as script that names the callback, so this polls until the
        // last evaluated JavaScript mentions it.
        waitUntil(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains(callback));
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // The result is taken from the "[" just after "](" up to the "[0]);" that ends the call.
        // That leaves a one-element JSON array whose string holds the answer object, for example
        // ["{...}"] gives {...}.
        String arg = new org.json.JSONArray(js.substring(js.indexOf("]([") + 2, js.indexOf("[0]);"))).getString(0);
        return new JSONObject(arg);
    }

    @Test
    public void loadSendsTheTokenOnlyToTheAppHostAndAjaxIsProxiedWithIt() throws Exception {
        TestSupport.home("user07", "pass07x");
        // This is the token the login just stored, and the headers must carry it.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("USER", 0).getString("newToken", "");
        FlyDWebView view = new FlyDWebView(RuntimeEnvironment.getApplication(), null);

        view.loadUrl(Catans.HOST + "/api/app");
        Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
        assertEquals(token, headers.get("Authorization"));
        assertEquals("flyio", headers.get("X-Tag"));
        view.loadUrl("https://www.example.org/page");
        // On a foreign host the Authorization header is left out, but X-Tag is still sent.
        assertFalse(shadowOf(view).getLastAdditionalHttpHeaders().containsKey("Authorization"));
        assertEquals("flyio", shadowOf(view).getLastAdditionalHttpHeaders().get("X-Tag"));

        JSONObject request = new JSONObject().put("method", "GET").put("url", Catans.HOST + "/user/news")
                .put("headers", new JSONObject()).put("timeout", 5000);
        // The request object mirrors the page's ajax options: method, url, headers and timeout in
        // milliseconds.
        assertEquals(0, callFromPage(view, "onAjaxRequest", request, "cb1").getInt("code"));
        JSONObject answer = ajaxResult(view, "cb1");
        assertEquals(200, answer.getInt("statusCode"));
        assertTrue(answer.getJSONObject("responseText").getBoolean("success"));

        // The same server under another host name gets the page's request without the token.
        JSONObject elsewhere = new JSONObject(request.toString()).put("url", Catans.HOST.replace("127.0.0.1", "localhost") + "/user/news");
        callFromPage(view, "onAjaxRequest", elsewhere, "cb3");
        assertEquals(401, ajaxResult(view, "cb3").getJSONObject("responseText").getInt("code"));

        // The page's own request runs with the stored token: without one the server asks for login.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", 0).edit().remove("newToken").commit();
        callFromPage(view, "onAjaxRequest", request, "cb2");
        assertEquals(401, ajaxResult(view, "cb2").getJSONObject("responseText").getInt("code"));
    }

    @Test
    public void courseAndExamObjectsPostWhatThePageAsks() throws Exception {
        Events events = new Events();
        // The default EventBus is shared by the whole process. The finally block unregisters so
        // later tests don't collect into this list.
        EventBus.getDefault().register(events);
        try {
            FlyDWebView view = new FlyDWebView(RuntimeEnvironment.getApplication(), null);
            view.addJavascriptObject(new CourseJsApi(RuntimeEnvironment.getApplication()), "course");
            view.addJavascriptObject(new EvaluationApi(), "exam");
            callFromPage(view, "course.play", new JSONObject("{\"courseId\":5,\"courseWareId\":9}"), null);
            callFromPage(view, "course.open", new JSONObject("{\"id\":2}"), null);
            // course.pay hands its argument back as the call's data.
            assertEquals("{\"courseId\":5}", callFromPage(view, "course.pay", new JSONObject("{\"courseId\":5}"), null).getString("data"));
            callFromPage(view, "exam.shareOther", new JSONObject("{\"id\":8}"), null);
            callFromPage(view, "exam.btnShow", new JSONObject(), null);
            // Registering ExamApi under "exam" replaces EvaluationApi. Its shareOther posts with b
            // false, where the earlier one posted true.
            view.addJavascriptObject(new ExamApi(), "exam");
            callFromPage(view, "exam.shareOther", new JSONObject("{\"id\":6}"), null);
            // mark/id/courseId/courseWareId/b of each posted bean
            assertEquals("[1/0/5/9/false, 3/2/0/0/false, 0/8/0/0/true, 0/0/0/0/false, 0/6/0/0/false]", events.got.toString());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
