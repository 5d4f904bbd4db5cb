/*
 * Walks password recovery end to end against the server from TestSupport. It requests an SMS code
 * for a phone, reads that code back from the server, submits it, and sets a new password on the
 * next screen. Two logins then show that the old password fails and the new one succeeds. Each
 * screen's request is asynchronous, so every step waits on finishing or a toast before the next
 * screen is built.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset a forgotten password with an SMS code, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class RecoveredPsdTest {

    @Test
    public void codeThenNewPasswordReplacesTheOldOne() {
        StubServer server = TestSupport.server();
        final RecoveredPsd recover = Robolectric.setupActivity(RecoveredPsd.class);
        ((EditText) recover.findViewById(R.id.etRecovered_Phone)).setText("13900000002");
        recover.findViewById(R.id.tvRecovered_GetCode).performClick();
        // The code only exists once the request reaches the server, so polling lastCode until it
        // is non-null replaces any guess about timing.
        TestSupport.waitUntil(() -> server.lastCode("13900000002") != null);
        ((EditText) recover.findViewById(R.id.etRecovered_CheckCode)).setText(server.lastCode("13900000002"));
        recover.findViewById(R.id.next_step_textView).performClick();
        // Finishing signals that the code was accepted; the next started intent then names the
        // second step.
        TestSupport.waitUntil(() -> recover.isFinishing());
        assertEquals(NextRecoveredPsd.class.getName(),
                shadowOf(recover).getNextStartedActivity().getComponent().getClassName());

        // setupActivity builds this screen with a default intent, so it receives no extras from
        // the first screen.
        final NextRecoveredPsd next = Robolectric.setupActivity(NextRecoveredPsd.class);
        ((EditText) next.findViewById(R.id.new_password_etid)).setText("fresh456");
        ((EditText) next.findViewById(R.id.affirm_password_edit)).setText("fresh456");
        next.findViewById(R.id.confirm_btn).performClick();
        TestSupport.waitUntil(() -> next.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());

        // The old password must now be refused. Waiting for that exact toast text keeps an
        // unrelated toast from satisfying the wait.
        final LoginActivity old = LoginActivityTest.logIn("test_user", "test123");
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals("用户名或密码错误"));
        final LoginActivity fresh = LoginActivityTest.logIn("test_user", "fresh456");
        // Logging in with the new password finishes the login screen.
        TestSupport.waitUntil(() -> fresh.isFinishing());
    }
}
