/*
 * Builds EntrepreneurialCharacterActivity with an empty intent and checks that its WebView has
 * JavaScript and DOM storage enabled while no URL has been loaded.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dranorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The entrepreneurial-character page, as far as its code goes: a configured web view, no page. */
@RunWith(RobolectricTestRunner.class)
public class EntrepreneurialCharacterActivityTest {

    @Test
    public void webViewIsConfiguredAndLoadsNothing() {
        EntrepreneurialCharacterActivity page = Robolectric.buildActivity(EntrepreneurialCharacterActivity.class, new Intent()).setup().get();
        WebView wv = page.findViewById(R.id.wv);
        assertTrue(wv.getSettings().getJavaScriptEnabled() && wv.getSettings().getDomStorageEnabled());
        // getLastLoadedUrl stays null only if loadUrl was never called on this view.
        assertNull(shadowOf(wv).getLastLoadedUrl());
    }
}
