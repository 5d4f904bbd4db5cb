/*
 * Drives the notice screens under Robolectric against the server that TestSupport.server() starts.
 * The first test seeds a notice and logs in through MainFragmentTest.homeLoaded. It reads the
 * unread count from the home tab's badge, follows the more button into NoticeActivity, opens the
 * first row in NoticeDetail, and expects the badge to drop by one on the next home load. The
 * second test stores a token the server refuses and expects the list to clear it and start
 * LoginActivity.
 */
package com.dranorio.activity;

import static com.dranorio.TestSupport.screenText;
import static com.dranorio.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.MainFragmentTest;
import com.dranorio.stubserver.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notice list and a notice. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Test
    public void unreadNoticeIsListedFromTheHomeTabAndReadingItClearsIt() {
        TestSupport.server();
        // Seeded before logging in, so the home load counts it among the unread notices.
        Home.notice(7, "活动通知", "决赛名单公布", "决赛名单已在官网公布。");
        final MasterActivity m = MainFragmentTest.homeLoaded("user07", "pass07x");
        final TextView dot = m.findViewById(R.id.dvNotice);
        // The badge is empty until the count arrives, and parseInt on empty text would throw.
        waitUntil(() -> dot.getText().length() > 0);
        int unread = Integer.parseInt(dot.getText().toString());
        while (shadowOf(m).getNextStartedActivity() != null) ;
        m.findViewById(R.id.imgMore).performClick();
        Intent intent = shadowOf(m).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isRequest", false));

        final NoticeActivity list = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        waitUntil(() -> screenText(list.getWindow().getDecorView()).contains("决赛名单公布"));
        String text = screenText(list.getWindow().getDecorView());
        // The seeded notice must come above the welcome notice. The full screen text is the
        // failure message.
        assertTrue(text, text.indexOf("决赛名单公布") < text.indexOf("欢迎加入") && text.contains("活动通知"));

        ((ListView) list.findViewById(R.id.plv)).performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        final NoticeDetail detail = Robolectric.buildActivity(NoticeDetail.class, open).setup().get();
        waitUntil(() -> screenText(detail.getWindow().getDecorView()).contains("决赛名单已在官网公布。"));

        // Read on the server: the home tab's count is one less at the next visit.
        final TextView after = MainFragmentTest.homeLoaded("user07", "pass07x").findViewById(R.id.dvNotice);
        // At one unread notice the badge is hidden rather than showing 0, so the expected state
        // depends on unread; for example, 3 unread waits for the text "2".
        waitUntil(() -> unread == 1 ? after.getVisibility() != android.view.View.VISIBLE
                : after.getText().toString().equals(String.valueOf(unread - 1)));
    }

    @Test
    public void anExpiredLoginSendsTheListToTheLoginScreen() {
        TestSupport.server();
        // commit() writes synchronously, so the activity sees this token during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", 0).edit().putString("newToken", "expired").commit();
        NoticeActivity list = Robolectric.buildActivity(NoticeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("isRequest", true)).setup().get();
        waitUntil(() -> {
            Intent next = shadowOf(list).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        // The list removed the refused token before sending the user to log in.
        assertEquals("", list.getSharedPreferences("USER", 0).getString("newToken", ""));
    }
}
