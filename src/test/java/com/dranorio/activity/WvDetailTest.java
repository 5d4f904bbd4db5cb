/*
 * Checks that the external page activity loads the URL it is given in the "url" extra into its
 * WebView.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dranorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The external page a banner links to; the banner tap itself is in MainFragmentTest. */
@RunWith(RobolectricTestRunner.class)
public class WvDetailTest {

    @Test
    public void externalPageLoadsTheBannersLink() {
        // The "url" extra is what a banner tap passes.
        WvDetail a = Robolectric.buildActivity(WvDetail.class, new Intent(RuntimeEnvironment.getApplication(), WvDetail.class)
                .putExtra("url", "https://www.example.org/activity")).setup().get();
        assertEquals("https://www.example.org/activity", shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadedUrl());
    }
}
