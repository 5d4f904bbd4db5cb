/*
 * Opens the user agreement screen and the privacy policy screen, and checks that each web view was
 * told to load its FinalApi address. It then fetches that address directly with its own
 * OkHttpClient and checks that the page contains the expected heading. The shadowed web view only
 * records the URL, so the page body has to be read straight from the server.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.okhttp.FinalApi;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user agreement and the privacy policy: each screen loads its page from the server. */
@RunWith(RobolectricTestRunner.class)
public class AgreementPagesTest {

    private static String shownPage(Class<? extends Activity> screen, String url) throws Exception {
        // Starts the server before the screen, so both the screen's load and the direct fetch
        // below reach it.
        TestSupport.server();
        Activity activity = Robolectric.setupActivity(screen);
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Fails with an IOException if the server does not answer; the body is read as a whole
        // string.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void userAgreement() throws Exception {
        assertTrue(shownPage(UserProtocolAcrtivity.class, FinalApi.userProtocol).contains("用户协议"));
    }

    @Test
    public void privacyPolicy() throws Exception {
        assertTrue(shownPage(HidePolicyActivity.class, FinalApi.hidePolicy).contains("隐私政策"));
    }
}
