/*
 * Tests the evaluation centre page, both as a tab and as EvaluationActivity. The static helpers
 * act as the page: pageCalls invokes the "_dsbridge" interface, pageAjax sends a request through
 * the app's ajax proxy and reads the answer back from evaluated script, and pageLoaded fires
 * onPageFinished to get the handler call the app makes into the page. installShareApp gives the
 * share chooser a target, and nextStarted skips permission requests. Together they check the list,
 * the share link with the user id, and the report fetch.
 */
package com.dranorio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.activity.EvaluationActivity;
import com.dranorio.activity.MasterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** The evaluation centre page (the tab and EvaluationActivity), its calls and the share. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationFragmentTest {

    /** Calls the app from the page, as the page's script does through the bridge object. */
    public static String pageCalls(WebView wv, String method, String arg) throws Exception {
        Object bridge = shadowOf(wv).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The arg must already be the JSON text the page would send, holding "data" and, if
        // wanted, "_dscbstub".
        return (String) call.invoke(bridge, method, arg);
    }

    /** The page fetches a path of its origin through the app's ajax bridge; returns the answer. */
    public static JSONObject pageFetches(WebView wv, String path) throws Exception {
        return pageAjax(wv, new JSONObject().put("method", "GET").put("url", path).put("headers", new JSONObject()).put("timeout", 5000));
    }

    /** The page sends this request (its url a path of the page's origin) through the app's ajax bridge; returns the answer. */
    public static JSONObject pageAjax(WebView wv, JSONObject request) throws Exception {
        final ShadowWebView sw = shadowOf(wv);
        // nanoTime makes each callback name unique, so the wait can't match the script of an
        // earlier call.
        final String cb = "cb" + System.nanoTime();
        // Paths are resolved against the page's origin by swapping "/api/app" in the loaded URL.
        // For example ".../api/app" with "/api/evaluation/exam/list" becomes
        // ".../api/evaluation/exam/list".
        request.put("url", sw.getLastLoadedUrl().replace("/api/app", request.getString("url")));
        pageCalls(wv, "onAjaxRequest", new JSONObject().put("_dscbstub", cb).put("data", request).toString());
        TestSupport.waitUntil(() -> String.valueOf(sw.getLastEvaluatedJavascript()).contains(cb));
        String js = sw.getLastEvaluatedJavascript();
        // Takes the JSON array between the first "(" and "[0])". Its one string element is the
        // answer object.
        JSONObject answer = new JSONObject(new org.json.JSONArray(js.substring(js.indexOf("(") + 1, js.indexOf("[0])"))).getString(0));
        // Any status other than 200 fails here, so callers only ever see the body under
        // "responseText".
        assertEquals(200, answer.getInt("statusCode"));
        return answer.getJSONObject("responseText");
    }

    /** The page finished loading: returns the handler call the app makes into it. */
    public static String pageLoaded(WebView wv) {
        ShadowWebView sw = shadowOf(wv);
        // Robolectric's WebView never loads pages, so the client's onPageFinished is called
        // directly with the loaded URL.
        sw.getWebViewClient().onPageFinished(wv, sw.getLastLoadedUrl());
        return sw.getLastEvaluatedJavascript();
    }

    /** A share target on the device, so the share chooser has something to offer. */
    public static void installShareApp() throws Exception {
        ComponentName app = new ComponentName("com.example.share", "com.example.share.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        filter.addDataType("image/*");
        // The component must exist before the shadow package manager can attach the send filter
        // for text and images to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** The next started activity that is not a permission request. */
    public static Intent nextStarted(Activity activity) {
        Intent i;
        do {
            i = shadowOf(activity).getNextStartedActivity();
        } while (i != null && i.getComponent() == null && !Intent.ACTION_CHOOSER.equals(i.getAction()));
        return i;
    }

    @Test
    public void tabLoadsTheCentreListsAndSharesToShowTheReport() throws Exception {
        installShareApp();
        MasterActivity master = TestSupport.home("user12", "pass12x");
        // The home tab stores the user id from the profile answer; the page is given that id.
        TestSupport.waitUntil(() -> master.getSharedPreferences("USER", 0).getLong("User_Id", 0) == 12);
        master.findViewById(R.id.master_tab_evaluation).performClick();
        // Running the main looper completes the tab switch, so the fragment's WebView exists.
        shadowOf(Looper.getMainLooper()).idle();
        WebView wv = master.findViewById(R.id.flywebview);
        ShadowWebView sw = shadowOf(wv);
        assertTrue(sw.getLastLoadedUrl().endsWith("/api/app"));
        String token = master.getSharedPreferences("USER", 0).getString("newToken", "");
        assertEquals(token, sw.getLastAdditionalHttpHeaders().get("Authorization"));
        long userId = master.getSharedPreferences("USER", 0).getLong("User_Id", 0);
        // On load the app calls the page's "exam.list" handler with the user id as its only
        // argument.
        assertTrue(pageLoaded(wv).contains("\"exam.list\"") && sw.getLastEvaluatedJavascript().contains("[" + userId + "]"));

        JSONObject list = pageFetches(wv, "/api/evaluation/exam/list");
        assertEquals("创业能力测评", list.getJSONArray("data").getJSONObject(1).getString("name"));
        assertTrue(list.getJSONArray("data").getJSONObject(1).getBoolean("done"));

        // Sharing exam 2 opens a chooser. Its send intent links to the share page with this user
        // id.
        pageCalls(wv, "exam.shareOther", "{\"data\":{\"id\":2}}");
        Intent chooser = nextStarted(master);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/common/share/share?userId=" + userId));
        // After a share, the next page load calls "exam.result" with the exam id and true.
        assertTrue(pageLoaded(wv).contains("\"exam.result\"") && sw.getLastEvaluatedJavascript().contains("[2,true]"));
        JSONObject report = pageFetches(wv, "/api/evaluation/result?examId=2&isShared=true").getJSONObject("data");
        assertTrue(report.getString("detail").contains("创业能力测评报告"));
        for (Object f : master.getSupportFragmentManager().getFragments()) {
            // The fragment stays registered on the process-wide EventBus, so it is removed by hand
            // before the next test.
            if (f instanceof EvaluationFragment) org.greenrobot.eventbus.EventBus.getDefault().unregister(f);
        }
    }

    @Test
    public void homeGridOpensTheCentreActivity() throws Exception {
        installShareApp();
        MasterActivity master = TestSupport.home("user12", "pass12x");
        GridView grid = master.findViewById(R.id.gfsv);
        // Grid item 4 opens the evaluation centre as its own activity.
        grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
        Intent open = nextStarted(master);
        assertEquals(EvaluationActivity.class.getName(), open.getComponent().getClassName());
        EvaluationActivity activity = Robolectric.buildActivity(EvaluationActivity.class, open).setup().get();
        WebView wv = activity.findViewById(R.id.flywebview);
        assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("/api/app"));
        assertTrue(pageLoaded(wv).contains("\"exam.list\""));
        pageCalls(wv, "exam.shareOther", "{\"data\":{\"id\":1}}");
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(activity).getAction());
        assertTrue(pageLoaded(wv).contains("\"exam.result\"") && shadowOf(wv).getLastEvaluatedJavascript().contains("[1,true]"));
        // No such report for this user: the page gets the server's refusal.
        assertEquals("您还没有完成该测评", pageFetches(wv, "/api/evaluation/result?examId=99&isShared=true").getString("message"));
        // Like the tab, the activity is taken off the shared EventBus.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(activity);
    }
}
