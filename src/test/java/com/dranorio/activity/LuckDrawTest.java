/*
 * Plays the lucky draw reached from the sign-in screen and checks the shown balance after each
 * spin. Every spin is started by the start button, and the test waits until the activity's index
 * field is 0 or more, the prize slot the server picked. landed() then runs the clock past the
 * wheel and checks the toast. The balance must grow by POINTS at that index: once for the free
 * spin, and once more after a 20-point price for the paid spin that follows a cancelled price
 * dialog.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.customview.LuckyPanView;
import com.dranorio.fragment.MineFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The lucky draw from the sign-in screen: one free spin a day, then 20 积分 a spin; the server picks the prize. */
@RunWith(RobolectricTestRunner.class)
public class LuckDrawTest {
    /**
     * Points each prize slot adds to the balance, by the same index as LuckyPanView.mStrs; slots 2
     * and 5 add nothing.
     */
    private static final int[] POINTS = {10, 20, 0, 50, 100, 0};

    private static int balance(LuckDraw screen) {
        // Parses the balance label as a whole number; non-numeric text fails the test.
        return Integer.parseInt(((TextView) screen.findViewById(R.id.tvLuckDraw_MyYcoin)).getText().toString());
    }

    /** Waits out the wheel and the result timer, then checks the prize toast. */
    private static void landed(LuckDraw screen) {
        // Moves the paused main looper's clock on by 4 s at once, so delayed callbacks run without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String prize = LuckyPanView.mStrs[screen.index];
        // One label is toasted on its own; every other prize is toasted after a fixed prefix.
        assertEquals(prize.equals("谢谢参与") ? prize : "恭喜您获得：" + prize, ShadowToast.getTextOfLatestToast());
    }

    private static AlertDialog priceDialog() {
        // Waits until the latest dialog is showing, not only created, so its buttons can be
        // clicked.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付20积分再抽一次", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void freeSpinThenPaidSpin() {
        ExamsHelp.setBalance(8, 100, 0); // enough for the paid spin whatever the free one gives
        Intent next = MineFragmentTest.fromMineTab(R.id.tvTeskReward, SignActivity.class);
        // The sign-in screen is built only after the points value has been stored in the USER
        // preferences.
        TestSupport.waitUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("USER", 0).contains("Integral"));
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, next).setup().get();
        sign.findViewById(R.id.luckdraw_linearlayout).performClick();
        LuckDraw screen = Robolectric.buildActivity(LuckDraw.class, shadowOf(sign).getNextStartedActivity()).setup().get();
        int start = balance(screen);

        screen.findViewById(R.id.id_start_btn).performClick();
        TestSupport.waitUntil(() -> screen.index >= 0);
        landed(screen);
        int afterFree = balance(screen);
        // Example: landing on slot 3 raises a start of 100 to 150.
        assertEquals(start + POINTS[screen.index], afterFree);

        // The next spin costs 20 积分: cancelled, nothing is drawn; confirmed, the price is taken.
        screen.findViewById(R.id.id_start_btn).performClick();
        priceDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the main looper for 2 s after the cancel so its queued work finishes before the
        // next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Clears the old slot so the wait below sees the paid spin's result, not the free spin's.
        screen.index = -1;
        screen.findViewById(R.id.id_start_btn).performClick();
        priceDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> screen.index >= 0);
        landed(screen);
        // Example: from 150, a paid spin on slot 1 costs 20 and adds 20, leaving 150.
        assertEquals(afterFree - 20 + POINTS[screen.index], balance(screen));
    }
}
