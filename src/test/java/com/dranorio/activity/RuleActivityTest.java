/*
 * Checks that the rules screen first loads the rules URL into its WebView, then, once the request
 * returns, loads the server's HTML with the host as base URL.
 */
package com.dranorio.activity;

import static com.dranorio.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The competition rules page. */
@RunWith(RobolectricTestRunner.class)
public class RuleActivityTest {

    @Test
    public void rulesPageShowsTheServersRules() {
        TestSupport.server();
        RuleActivity a = Robolectric.setupActivity(RuleActivity.class);
        final WebView wv = a.findViewById(R.id.wv);
        // This is read right after setup, because the URL load happens while the screen is created
        // and before any response.
        assertEquals(FinalApi.Rule, shadowOf(wv).getLastLoadedUrl());
        // The data load comes after the asynchronous fetch, so the test waits for it instead of
        // asserting at once.
        waitUntil(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
        assertEquals(Catans.HOST, shadowOf(wv).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("<h1>竞赛规则</h1><p>每场PK共5题，答对得分，用时短者胜。</p>", shadowOf(wv).getLastLoadDataWithBaseURL().data);
    }
}
