/*
 * Opens the sign-in screen from the Mine tab and walks through one day. Signing in shows a dialog
 * with a streak of 1 and 5 points. A second visit finds signing closed and a repeated sign-in
 * refused. The daily and main-line task rewards can then be claimed. list finds a tab's ListView
 * by fragment class and reward finds a row's claim button by task name, so no check depends on row
 * order. Server state carries over from the first screen to the second.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.customview.SignAlertDialog;
import com.dranorio.fragment.DailyFragment;
import com.dranorio.fragment.MineFragmentTest;
import com.dranorio.fragment.ThreadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Daily sign-in (once a day, by the server's state) and the daily / main-line task rewards. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    /**
     * Returns the list view, by id, of the first attached fragment of the given class; if there is
     * no such tab the test fails with an AssertionError naming the class.
     */
    private static ListView list(SignActivity screen, Class<?> tab, int id) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return (ListView) f.getView().findViewById(id);
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The reward button of the task row with this name, once the list shows it. */
    private static View reward(ListView lv, String name) {
        // Waits until the list has at least one row, because tasks arrive from the server after
        // the fragment starts.
        TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row view is requested from the adapter rather than read from visible children,
            // so rows off screen are found too.
            View v = lv.getAdapter().getView(i, null, lv);
            if (((TextView) v.findViewById(R.id.daily_adapter_task_text)).getText().toString().equals(name)) {
                return v.findViewById(R.id.daily_adapter_complete_text);
            }
        }
        throw new AssertionError("no task " + name);
    }

    @Test
    public void signOnceThenClaimTaskRewards() {
        Intent next = MineFragmentTest.fromMineTab(R.id.tvTeskReward, SignActivity.class);
        SignActivity screen = Robolectric.buildActivity(SignActivity.class, next).setup().get();
        // Idling the main looper lets the fragments attach and start their loads before their
        // lists are searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the sign-in task waits for the sign-in", reward(list(screen, DailyFragment.class, R.id.daily_listview), "每日签到").isEnabled());

        screen.findViewById(R.id.sign_image).performClick();
        // Clicking the sign image shows a SignAlertDialog, taken here as the latest dialog.
        SignAlertDialog dialog = (SignAlertDialog) ShadowDialog.getLatestDialog();
        TextView streak = (TextView) dialog.findViewById(R.id.sign_continuity_textview);
        // The streak text becomes 1 only once the sign-in request returns.
        TestSupport.waitUntil(() -> streak.getText().toString().equals("1"));
        assertEquals("5", ((TextView) dialog.findViewById(R.id.sign_one_day_integral_textview)).getText().toString());
        assertEquals("5", ((TextView) dialog.findViewById(R.id.sign_active_textview)).getText().toString());
        dialog.findViewById(R.id.close).performClick();

        // Back on the screen the next time: signing is closed, and a second sign-in is refused by the server.
        SignActivity again = Robolectric.buildActivity(SignActivity.class, next).setup().get();
        TestSupport.waitUntil(() -> !again.findViewById(R.id.sign_image).isEnabled());
        assertEquals("今日已签到，已发放奖励", ((TextView) again.findViewById(R.id.sign_title_textview)).getText().toString());
        // A dialog shown directly on the second screen sends the sign-in again, and the refusal
        // arrives as a toast.
        new SignAlertDialog(again, 0).show();
        TestSupport.waitUntil(() -> "今日已签到，请明天再来".equals(ShadowToast.getTextOfLatestToast()));

        View daily = reward(list(again, DailyFragment.class, R.id.daily_listview), "每日签到");
        // performClick returns true only when a click listener ran, so this also proves the button
        // is wired.
        assertTrue(daily.performClick());
        TestSupport.waitUntil(() -> "您获取5积分，2活跃点".equals(ShadowToast.getTextOfLatestToast()));

        ListView thread = list(again, ThreadFragment.class, R.id.thread_fragment_listview);
        assertFalse(reward(thread, "PK达人").isEnabled());
        // This task's reward can be claimed at once, while PK达人 above cannot.
        assertTrue(reward(thread, "初入学堂").performClick());
        TestSupport.waitUntil(() -> "您获取30积分，10活跃点".equals(ShadowToast.getTextOfLatestToast()));
        // The row, rebuilt from the adapter after the claim, shows its button disabled, so the
        // reward is claimed only once.
        assertFalse(reward(thread, "初入学堂").isEnabled());
    }
}
