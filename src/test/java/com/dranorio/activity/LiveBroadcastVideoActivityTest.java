package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.customview.alivideo.AliyunVodPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** I3 and its tabs: the course/live-room page. */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastVideoActivityTest {

    @Test
    public void freeCoursePlaysAndPaidOneIsBoughtWithCoins() {
        LiveBroadcastVideoActivity free = open(1);
        String page = screen(free);
        assertTrue(page, page.contains("陈立\n软件工程师，十年 Java 开发经验"));
        free.findViewById(R.id.img_video_play).performClick();
        AliyunVodPlayerView player = free.findViewById(R.id.aliyunvoid_player_view);
        TestSupport.waitUntil(() -> player.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(player.getCurrentPosition() >= 3000);

        // 30 of user15's 50 coins buy course 2; it then plays
        LiveBroadcastVideoActivity paid = open(2);
        paid.findViewById(R.id.img_video_play).performClick();
        assertEquals("您是否缴纳30云币, 购买课程\n取消\n支付\n", dialogText());
        AliyunVodPlayerView paidPlayer = paid.findViewById(R.id.aliyunvoid_player_view);
        assertEquals(View.GONE, paidPlayer.getVisibility());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付", 0);
        TestSupport.waitUntil(() -> paidPlayer.getVisibility() == View.VISIBLE && paidPlayer.getCurrentPosition() >= 0
                && paid.findViewById(R.id.rl_01).getVisibility() == View.GONE);

        // 80 coins for course 3 are more than the 20 left
        LiveBroadcastVideoActivity dear = open(3);
        dear.findViewById(R.id.img_video_play).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付", 0);
        TestSupport.waitUntil(() -> "云币不足，当前余额20云币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, dear.findViewById(R.id.aliyunvoid_player_view).getVisibility());
    }

    /** Clicks the index-th shown TextView under root whose text is exactly text. */
    public static void clickText(View root, String text, int index) {
        View v = findText(root, text, new int[]{index});
        if (v == null) fail("no \"" + text + "\" in\n" + TestSupport.screenText(root));
        v.performClick();
    }

    private static View findText(View v, String text, int[] left) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && left[0]-- == 0) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text, left);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static String screen(Activity a) {
        return TestSupport.screenText(a.getWindow().getDecorView());
    }

    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? TestSupport.screenText(d.getWindow().getDecorView()) : "";
    }

    /** Opens the course page as the course list does, after logging in as user15. */
    public static LiveBroadcastVideoActivity open(int courseId) {
        TestSupport.home("user15", "pass15x");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveBroadcastVideoActivity.class).putExtra("courseId", courseId);
        LiveBroadcastVideoActivity page = Robolectric.buildActivity(LiveBroadcastVideoActivity.class, i).setup().get();
        TestSupport.waitUntil(() -> screen(page).contains("主播简介"));
        return page;
    }
}
