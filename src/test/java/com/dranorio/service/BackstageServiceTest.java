/*
 * Checks that, after login, the started BackstageService opens its own message socket and turns
 * server pushes into a notification and dialogs. The test counts the user's sockets to tell the
 * home screen's socket from the service's, then pushes a notice, a level-up, an achievement and a
 * friend event in turn.
 */
package com.dranorio.service;

import static com.dranorio.TestSupport.screenText;
import static com.dranorio.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.activity.NoticeActivity;
import com.dranorio.fragment.MainFragmentTest;
import com.dranorio.stubserver.Home;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The push service: once logged in it listens on the user's message socket. */
@RunWith(RobolectricTestRunner.class)
public class BackstageServiceTest {

    /**
     * Takes alternating keys and values. An odd count throws ArrayIndexOutOfBoundsException, and a
     * key that is not a String throws ClassCastException.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Waits until a dialog other than before is the latest one and is showing, then returns its
     * text.
     */
    static String latestDialogText(final Dialog before) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void pushesFromTheServerShowAsNotificationAndDialogs() throws Exception {
        TestSupport.server();
        final int before = Home.sockets(7);
        MainFragmentTest.homeLoaded("user07", "pass07x");
        waitUntil(() -> Home.sockets(7) > before);
        final int withHome = Home.sockets(7);
        Intent started = null;
        // Keeps the last service started. If none was started, started stays null and the next
        // line throws.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) started = i;
        assertEquals(BackstageService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startService, so the recorded intent is used to create and
        // start the service here.
        Robolectric.buildService(BackstageService.class, started).create().startCommand(0, 1);
        // A socket beyond the home screen's shows that the service itself is listening.
        waitUntil(() -> Home.sockets(7) > withHome);

        Home.notice(7, "系统通知", "服务推送通知", "来自服务");
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, so a pushed notice must not be posted twice.
        waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("服务推送通知", String.valueOf(shadowOf(n).getContentText()));
        // The saved intent is what tapping the notification would start; its json extra carries
        // the notice's code.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NoticeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("system", new JSONObject(tap.getStringExtra("json")).getString("code"));

        Home.push(7, "levelup", map("level", 4));
        assertTrue(latestDialogText(ShadowDialog.getLatestDialog()).contains("恭喜你升到4级了！"));
        Dialog levelDialog = ShadowDialog.getLatestDialog();
        levelDialog.findViewById(R.id.tvUpgrade).performClick();
        // Clicking tvUpgrade must dismiss the level-up dialog.
        assertTrue(!levelDialog.isShowing());

        Home.push(7, "achievement", map("id", 3, "gold", 10, "name", "初出茅庐", "description", "完成首次练习"));
        // levelDialog is still the latest dialog, so passing it waits for the achievement dialog
        // that follows.
        assertTrue(latestDialogText(levelDialog).contains("初出茅庐"));

        Home.push(7, "agreeFriend", map());
        assertTrue(latestDialogText(ShadowDialog.getLatestDialog()).contains("请求添加你为好友"));
    }
}
