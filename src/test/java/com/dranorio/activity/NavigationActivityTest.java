/*
 * Checks the navigation hub: with user07 logged in it shows level and name, replaces the login
 * token with a new one and stores the user id, and its study tile opens MainActivity. A second
 * test opens the hub twice and expects an update dialog with the new-version title. open() builds
 * the hub from an explicit intent each time.
 */
package com.dranorio.activity;

import static com.dranorio.TestSupport.screenText;
import static com.dranorio.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The navigation hub: profile header, token refresh, tiles, and the update check after the reward. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    static NavigationActivity open() {
        return Robolectric.buildActivity(NavigationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)).setup().get();
    }

    @Test
    public void hubShowsTheUserRefreshesTheTokenAndOpensTheFeed() {
        TestSupport.home("user07", "pass07x");
        final SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("USER", 0);
        // Kept so the test can tell the refreshed token from the login one.
        final String loginToken = sp.getString("newToken", "");
        final NavigationActivity nav = open();
        waitUntil(() -> screenText(nav.getWindow().getDecorView()).contains("LV1")
                && screenText(nav.getWindow().getDecorView()).contains("user07"));
        // Waits for a non-empty token that differs from the login token.
        waitUntil(() -> !sp.getString("newToken", "").isEmpty() && !sp.getString("newToken", "").equals(loginToken));
        assertEquals(7L, sp.getLong("User_Id", 0));
        while (shadowOf(nav).getNextStartedActivity() != null) ;
        nav.findViewById(R.id.navigation_studypolling_image).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onceTheRewardIsClaimedTheHubOffersTheNewVersion() {
        TestSupport.home("user07", "pass07x");
        // The first opening is where, per the test's name, the reward is claimed; only the second
        // must offer the update.
        open();
        open();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // Only the end of the dialog's message is fixed.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("修复已知问题"));
    }
}
