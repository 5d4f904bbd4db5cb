/*
 * Checks the first-login reward popup and the welcome popup that follows it. coinDialog waits for
 * the showing dialog that has the R.id.imgSure button. welcome searches every shown dialog for a
 * WelcomeAlertDialog. A new user's confirm brings a toast and the "RegCoin" flag. When the hub
 * opens the reward again, the test expects the coin popup to give way to the welcome popup, whose
 * button leads to SignActivity.
 */
package com.dranorio.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.activity.MasterActivity;
import com.dranorio.activity.NavigationActivity;
import com.dranorio.activity.SignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The first-login reward (once per user, by the server's state) and the welcome popup that leads to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAlertDialogTest {

    private static Dialog coinDialog() {
        // The reward popup comes after the server answers, so this polls until the latest dialog
        // is showing and has the imgSure button that marks it.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.imgSure) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog welcome() {
        // Every shown dialog is checked, not only the latest, because the coin popup may still be
        // the latest. Returns null when no welcome popup is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof WelcomeAlertDialog && d.isShowing()) return d;
        }
        return null;
    }

    @Test
    public void homeTabGrantsTheNewUserReward() {
        MasterActivity master = TestSupport.home("user08", "pass08x");
        Dialog coin = coinDialog();
        coin.findViewById(R.id.imgSure).performClick();
        // The toast names a 100-point reward for the new user.
        TestSupport.waitUntil(() -> "恭喜您获得新用户奖励100积分".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(coin.isShowing());
        // The flag stored under "RegCoin" in the "USER" preferences records that this reward was
        // claimed.
        assertTrue(master.getSharedPreferences("USER", 0).getBoolean("RegCoin", false));
    }

    @Test
    public void navigationGrantsRewardThenWelcomeOpensSignIn() {
        TestSupport.home("teacher08", "teach08x");
        // The home tab offers the reward first; the hub is opened over it.
        coinDialog();
        // Clearing Robolectric's dialog record makes the next coinDialog find the hub's popup, not
        // the home tab's.
        ShadowDialog.reset();
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        Dialog coin = coinDialog();
        coin.findViewById(R.id.imgSure).performClick();
        // Already received: the coin popup closes and the welcome popup opens.
        TestSupport.waitUntil(() -> welcome() != null);
        assertFalse(coin.isShowing());
        welcome().findViewById(R.id.welcome_alert_go_reward).performClick();
        Intent next;
        // Other activities may be queued ahead of it, so they are skipped until SignActivity. The
        // loop ends on null if that activity never started.
        do {
            next = shadowOf(nav).getNextStartedActivity();
        } while (next != null && !SignActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());
    }
}
