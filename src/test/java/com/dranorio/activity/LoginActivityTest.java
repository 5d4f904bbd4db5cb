/*
 * Drives the login screen through Robolectric against the test server: logIn fills the account and
 * password fields and taps the login button, and token() reads what the app saved under "newToken"
 * in the USER preferences. A right password must finish the screen, open MasterActivity, start
 * BackstageService and save a 32-character token. A wrong one must toast the server's message,
 * keep the screen open and save no token. The answer comes after the tap, so each test waits for
 * it before asserting.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.service.BackstageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in with the user name and password the server knows. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so the server is in place before any login request is sent.
        TestSupport.server();
    }

    static LoginActivity logIn(String user, String password) {
        // setupActivity creates, starts and resumes the activity, so its views exist before the
        // fields are filled.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etAccount_Number)).setText(user);
        ((EditText) login.findViewById(R.id.etPsd)).setText(password);
        // The click only sends the request; callers must wait for its outcome.
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    static String token() {
        // Falls back to an empty string when no token was stored, which is what the wrong-password
        // test expects.
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE)
                .getString("newToken", "");
    }

    @Test
    public void rightPasswordOpensHomeAndKeepsTheToken() {
        final LoginActivity login = logIn("demo_user", "demo123");
        // Finishing marks a completed login; the started activity is only read after it.
        TestSupport.waitUntil(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MasterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BackstageService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Only the token's length is fixed, not its value.
        assertEquals(32, token().length());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        final LoginActivity login = logIn("demo_user", "nope123");
        // Waits for any toast to appear, then requires it to be exactly the server's message.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", token());
    }
}
