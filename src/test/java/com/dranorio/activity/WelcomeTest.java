/*
 * Checks how the launcher routes. Without a stored token it shows the agreement dialog: agreeing
 * leads to LoginActivity and refusing, once confirmed, finishes the activity. With a token it goes
 * to MasterActivity after a three-second delay, which is measured on the paused main looper.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.okhttp.FinalApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The launcher routes by login state and asks a new user to accept the agreement. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Before
    public void setUp() {
        // The test server is started before any Welcome is built.
        TestSupport.server();
    }

    @Test
    public void newUserAgreesAndGetsTheLoginScreen() {
        Welcome welcome = Robolectric.setupActivity(Welcome.class);
        // No token is stored here, so the latest dialog is the agreement.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView page = (WebView) dialog.findViewById(R.id.web_view);
        // The agreement page is the URL in FinalApi.userProtocol.
        assertEquals(FinalApi.userProtocol, shadowOf(page).getLastLoadedUrl());

        dialog.findViewById(R.id.tv_agree).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        Welcome welcome = Robolectric.setupActivity(Welcome.class);
        // Refusing opens a second dialog, and closing the app waits for its "确定".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_refuse).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ArrayList<View> sure = new ArrayList<View>();
        confirm.getWindow().getDecorView().findViewsWithText(sure, "确定", View.FIND_VIEWS_WITH_TEXT);
        sure.get(0).performClick();
        // The finish runs only once the queued main-looper work is run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void storedTokenGoesHomeAfterThreeSeconds() {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE)
                .edit().putString("newToken", "abc").commit();
        Welcome welcome = Robolectric.setupActivity(Welcome.class);
        // After 2 seconds nothing has started yet. One more second brings the total to 3, and
        // MasterActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(MasterActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
