/*
 * Drives the report WebView with EvaluationFragmentTest's helpers, which read what the page was
 * loaded with, fetch a result URL and call a page method. An unshared report returns only a
 * summary. The page's share call opens a chooser and shows a success toast. Afterwards the page is
 * loaded with the shared flag, and its result has a detail that repeats the summary's total.
 */
package com.dranorio.activity;

import static com.dranorio.fragment.EvaluationFragmentTest.pageCalls;
import static com.dranorio.fragment.EvaluationFragmentTest.pageFetches;
import static com.dranorio.fragment.EvaluationFragmentTest.pageLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.EvaluationFragmentTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A report page; the page asks for a share, and after it the full report. */
@RunWith(RobolectricTestRunner.class)
public class SeeReportActivityTest {

    @Test
    public void reportOpensInFullAfterAShare() throws Exception {
        // A share app is installed first so the chooser has a target.
        EvaluationFragmentTest.installShareApp();
        TestSupport.home("user12", "pass12x");
        Intent intent = new Intent().putExtra("examId", 2); // as EvaluationListAdapter sends it
        ActivityController<SeeReportActivity> c = Robolectric.buildActivity(SeeReportActivity.class, intent).setup();
        WebView wv = c.get().findViewById(R.id.flywebview);
        // The loaded page holds the exam.result name with [2,false]; the false matches the
        // isShared=false request below.
        assertTrue(pageLoaded(wv).contains("\"exam.result\"") && pageLoaded(wv).contains("[2,false]"));
        JSONObject locked = pageFetches(wv, "/api/evaluation/result?examId=2&isShared=false").getJSONObject("data");
        String summary = locked.getString("summary"); // e.g. 创业能力总分：76分
        assertTrue(summary, summary.startsWith("创业能力总分："));
        // An unshared report carries a summary but no detail field.
        assertFalse(locked.has("detail"));

        pageCalls(wv, "exam.shareOther", "{\"data\":{\"id\":2}}");
        Intent chooser = EvaluationFragmentTest.nextStarted(c.get());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // After the share the page is loaded again with true as the second argument.
        assertTrue(pageLoaded(wv).contains("[2,true]"));
        JSONObject full = pageFetches(wv, "/api/evaluation/result?examId=2&isShared=true").getJSONObject("data");
        // The detail must contain the summary from 总分 onward (for example 总分：76分), so both
        // requests describe the same result.
        assertTrue(full.getString("detail").contains(summary.substring(summary.indexOf("总分"))));
        c.destroy();
    }
}
