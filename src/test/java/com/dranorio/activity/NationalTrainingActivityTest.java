/*
 * Opens the national competition screen, checks that its rules list has four entries and holds the
 * per-match question count, then taps sign-up twice. The first tap runs with no browser installed
 * and must toast that no matching program exists. The second follows registering an activity for
 * http VIEW intents and must start a chooser whose wrapped intent opens the download address on
 * the server host.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.okhttp.Catans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The national competition rules; sign-up opens the download page in a browser. */
@RunWith(RobolectricTestRunner.class)
public class NationalTrainingActivityTest {

    @Test
    public void rulesShowAndSignUpNeedsABrowser() {
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NationalTrainingActivity.class);
        NationalTrainingActivity n = Robolectric.buildActivity(NationalTrainingActivity.class, intent).setup().get();
        final RecyclerView rules = n.findViewById(R.id.recyclerview);
        // The adapter is set only once the rules arrive, so its count is read after it appears.
        TestSupport.waitUntil(() -> rules.getAdapter() != null);
        assertEquals(4, rules.getAdapter().getItemCount());
        assertTrue(TestSupport.screenText(rules).contains("每场 5 题"));

        n.findViewById(R.id.img_sing_up).performClick();
        // No activity can handle the view intent yet, so only the toast shows.
        assertEquals("没有匹配的程序", ShadowToast.getTextOfLatestToast());

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Open");
        shadowOf(n.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter accepts only http links.
        filter.addDataScheme("http");
        shadowOf(n.getPackageManager()).addIntentFilterForActivity(browser, filter);
        n.findViewById(R.id.img_sing_up).performClick();
        Intent chooser = shadowOf(n).getNextStartedActivity();
        // The chooser carries the real view intent as its EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Catans.HOST + "/common/download", view.getDataString());
    }
}
