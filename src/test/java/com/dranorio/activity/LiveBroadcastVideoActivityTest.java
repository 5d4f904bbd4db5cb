/*
 * Drives LiveBroadcastVideoActivity, the course and live-room page, through its fragment tabs with
 * user15 logged in. controller builds each page from a courseId intent, records its controller in
 * OPEN and waits until both sets of tabs have content. After every test, closePages destroys
 * whatever is still open, once repliesLanded has seen OkHttp's dispatcher go idle. The view
 * finders walk the hierarchy by exact text. Tests read the server's state back through FinalApi
 * calls made with another test class's helpers, to see what leaving a page sent.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.customview.alivideo.AliyunVodPlayerView;
import com.dranorio.fragment.LiveBroadcastRecordVideoFragment;
import com.dranorio.fragment.LiveBroadcastSynopsisFragment;
import com.dranorio.fragment.VideoCommentFragment;
import com.dranorio.fragment.VideoSynopsisFragment;
import com.dranorio.okhttp.FinalApi;

import net.tsz.afinal.http.OKHttpManager;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The course/live-room page and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastVideoActivityTest {

    @Test
    public void freeCoursePlaysAndPaidOneIsBoughtWithCoins() {
        LiveBroadcastVideoActivity free = open(1);
        // Idling the main looper for a second lets the course detail reply fill the page before
        // its text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String page = screen(free);
        assertTrue(page, page.contains("陈立\n软件工程师，十年 Java 开发经验"));
        free.findViewById(R.id.img_video_play).performClick();
        AliyunVodPlayerView player = free.findViewById(R.id.aliyunvoid_player_view);
        TestSupport.waitUntil(() -> player.getVisibility() == View.VISIBLE);
        // Three seconds of looper time must move the player to at least 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(player.getCurrentPosition() >= 3000);

        // 30 of user15's 50 coins buy course 2; it then plays
        LiveBroadcastVideoActivity paid = open(2);
        paid.findViewById(R.id.img_video_play).performClick();
        // The dialog text joins the message and both buttons, one per line, and the player stays
        // hidden until payment.
        assertEquals("您是否缴纳30云币, 购买课程\n取消\n支付\n", dialogText());
        AliyunVodPlayerView paidPlayer = paid.findViewById(R.id.aliyunvoid_player_view);
        assertEquals(View.GONE, paidPlayer.getVisibility());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付", 0);
        // Success shows the player and hides rl_01 once the purchase reply has arrived.
        TestSupport.waitUntil(() -> paidPlayer.getVisibility() == View.VISIBLE && paidPlayer.getCurrentPosition() >= 0
                && paid.findViewById(R.id.rl_01).getVisibility() == View.GONE);

        // 80 coins for course 3 are more than the 20 left
        LiveBroadcastVideoActivity dear = open(3);
        dear.findViewById(R.id.img_video_play).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付", 0);
        // The refusal toast reports the balance left after course 2 was bought, which shows the
        // earlier purchase was charged.
        TestSupport.waitUntil(() -> "云币不足，当前余额20云币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, dear.findViewById(R.id.aliyunvoid_player_view).getVisibility());
    }

    @Test
    public void collectIsSentOnLeavingAndChaptersPlayOrTellNotRecorded() throws Exception {
        TestSupport.home("user15", "pass15x");
        ActivityController<LiveBroadcastVideoActivity> c = controller(1);
        LiveBroadcastVideoActivity page = c.get();
        View intro = fragment(page, VideoSynopsisFragment.class);
        // A ResolveInfo with a package and an activity name makes a plain-text send resolvable, so
        // the share tap can build a chooser; other starts the page queued are skipped until the
        // chooser appears.
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "org.example.share";
        sharer.activityInfo.name = "Share";
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);
        intro.findViewById(R.id.rl_share).performClick();
        Intent shared;
        do shared = shadowOf(page).getNextStartedActivity(); while (!Intent.ACTION_CHOOSER.equals(shared.getAction()));
        intro.findViewById(R.id.rl_collect).performClick();
        repliesLanded();
        // The collect flag is read from the server only after the page is destroyed, so what is
        // checked is that leaving the page sent the collect.
        c.pause().stop().destroy();
        TestSupport.waitUntil(() -> AlIPlayerActivityTest.post(FinalApi.videoDetail, "courseId", "1")
                .getJSONObject("data").getBoolean("isColletion"));

        ActivityController<LiveBroadcastVideoActivity> again = controller(1);
        page = again.get();
        clickRow(page.getWindow().getDecorView(), "2.1 类与对象");
        // A chapter with no recording answers with a dialog instead of playing.
        assertEquals("提示\n当前课程尚未录制 请查看其他视频\n确 定\n", dialogText());
        clickRow(page.getWindow().getDecorView(), "1.2 变量与类型");
        View player = page.findViewById(R.id.aliyunvoid_player_view);
        TestSupport.waitUntil(() -> player.getVisibility() == View.VISIBLE);
        // The exit point the server holds for course 1, item 102, is still 0 right after this
        // chapter starts.
        assertEquals(0, AlIPlayerActivityTest.play(1, 102).getJSONObject("data").getInt("exitTimePoint"));
        // leaving without a collect tap sends nothing: still collected
        repliesLanded();
        again.pause().stop().destroy();
        // A fixed 300 ms pause gives any request sent on destroy time to reach the server before
        // the flag is read again.
        Thread.sleep(300);
        assertTrue(AlIPlayerActivityTest.post(FinalApi.videoDetail, "courseId", "1").getJSONObject("data").getBoolean("isColletion"));
    }

    /** Course 4 playing its first recorded lecture, whose comments the comment tab holds. */
    private static LiveBroadcastVideoActivity lecture() {
        LiveBroadcastVideoActivity page = open(4);
        // the course's own (empty) comment list lands first: a later reply replaces the list that a tap reads
        repliesLanded();
        View before = fragment(page, VideoCommentFragment.class);
        // a recorded lecture of the live course: the page's refreshed detail hands its id to the comment tab
        clickRow(page.getWindow().getDecorView(), "第一讲 找到你的用户");
        // The comment tab's view is replaced when the lecture's id arrives, so a different view
        // object, not new text, marks the switch.
        TestSupport.waitUntil(() -> fragment(page, VideoCommentFragment.class) != before
                && page.findViewById(R.id.aliyunvoid_player_view).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The text of the replies popup that a tap on the comment by name opens. */
    private static String replies(View comments, String name) {
        clickRow(comments, name);
        // Half a second of looper time lets the popup open and fill before the latest popup window
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return TestSupport.screenText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    @Test
    public void commentsArePostedRepliedAndLikedButNotEmpty() {
        LiveBroadcastVideoActivity page = lecture();
        fragment(page, VideoCommentFragment.class).findViewById(R.id.ll_comment).performClick();
        // Two spaces count as empty and give the toast without posting anything.
        send("  ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        send("第一节讲得很清楚");
        TestSupport.waitUntil(() -> TestSupport.screenText(fragment(page, VideoCommentFragment.class)).contains("0人赞\n缩进第一节讲得很清楚"));
        View comments = fragment(page, VideoCommentFragment.class);
        assertTrue(TestSupport.screenText(comments).contains("用户15"));

        comments.findViewById(R.id.ll_like).performClick();
        // Index 0 picks the first shown reply view, the one on the comment just posted and liked.
        clickText(comments, "回复", 0);
        send("同意，例子很好");
        // the replies show in the popup that a tap on the comment opens
        long settled = System.currentTimeMillis() + 700;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > settled);
        String replies = replies(comments, "用户15");
        assertTrue(replies, replies.contains("1人赞\n第一节讲得很清楚") && replies.contains("用户15\n同意，例子很好"));

        // Opened again, the comment liked before shows its own count in the popup.
        LiveBroadcastVideoActivity again = lecture();
        TestSupport.waitUntil(() -> TestSupport.screenText(fragment(again, VideoCommentFragment.class)).contains("1人赞"));
        replies = replies(fragment(again, VideoCommentFragment.class), "用户15");
        assertTrue(replies, replies.contains("1人赞\n第一节讲得很清楚"));
    }

    @Test
    public void roomTabsShowReplaysAndBroadcasterForACourseOpenedByItsId() {
        LiveBroadcastVideoActivity page = open(4);
        View intro = fragment(page, LiveBroadcastSynopsisFragment.class);
        TestSupport.waitUntil(() -> TestSupport.screenText(intro).contains("李航\n创业导师 · 孵化器合伙人"));
        intro.findViewById(R.id.tv_describe).performClick();
        assertEquals(View.VISIBLE, intro.findViewById(R.id.rl_describe).getVisibility());
        // The synopsis lists two describe items and the replay list holds two rows; row 1 is the
        // replay that is tapped.
        assertEquals(2, ((RecyclerView) intro.findViewById(R.id.rv_describe)).getAdapter().getItemCount());

        View replays = fragment(page, LiveBroadcastRecordVideoFragment.class);
        ListView list = replays.findViewById(R.id.recycler_view);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(TestSupport.screenText(row).contains("答疑专场（回放）"));
        list.performItemClick(row, 1, 1);
        // Tapping a replay shows rl_back and starts playback, and two seconds of looper time then
        // move the player to at least 2000 ms.
        assertEquals(View.VISIBLE, replays.findViewById(R.id.rl_back).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((AliyunVodPlayerView) page.findViewById(R.id.aliyunvoid_player_view)).getCurrentPosition() >= 2000);
    }

    /** Types text into the comment box that is showing and taps send. */
    static void send(String text) {
        // The comment box is the latest dialog. The first child of its content is a row with the
        // input at 0 and the send view at 1.
        Dialog box = ShadowDialog.getLatestDialog();
        ViewGroup row = (ViewGroup) ((ViewGroup) box.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) row.getChildAt(0)).setText(text);
        row.getChildAt(1).performClick();
    }

    /** Clicks the row (RecyclerView item) that shows text. */
    static void clickRow(View root, String text) {
        // The one-element array is the match counter that findText counts down, so clickRow always
        // takes the first match. It then climbs to the view whose parent is the RecyclerView,
        // which is the item itself, so the text must sit inside a RecyclerView item.
        View v = findText(root, text, new int[]{0});
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }

    static View fragment(FragmentActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The first fragment of the type wins, and its current view is returned; callers that
            // kept an older view can compare against it, because a reply can replace the view.
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type);
    }

    /** Clicks the index-th shown TextView under root whose text is exactly text. */
    public static void clickText(View root, String text, int index) {
        View v = findText(root, text, new int[]{index});
        if (v == null) fail("no \"" + text + "\" in\n" + TestSupport.screenText(root));
        v.performClick();
    }

    /**
     * left is shared through the recursion, and each exact match decrements it after the
     * comparison. With index 1, the first hit compares 1 to 0 and is passed over, leaving 0, and
     * the next hit in depth-first order returns. Subtrees that are not shown are skipped.
     */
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
        // Returns empty text when no dialog has shown or the latest one is closed, so comparisons
        // against an expected dialog fail as assertions rather than throwing.
        return d != null && d.isShowing() ? TestSupport.screenText(d.getWindow().getDecorView()) : "";
    }

    /** Opens the course page as the course list does, after logging in as user15. */
    public static LiveBroadcastVideoActivity open(int courseId) {
        // Each open logs in again through TestSupport.home before the page is built.
        TestSupport.home("user15", "pass15x");
        return controller(courseId).get();
    }

    /**
     * Holds every controller that controller() built, so closePages can destroy pages a test left
     * open; it is cleared after each test.
     */
    private static final List<ActivityController<LiveBroadcastVideoActivity>> OPEN = new ArrayList<>();

    /** Lets the app's requests still on the way answer before a page is left: their replies touch its views. */
    static void repliesLanded() {
        // The app's OkHttp client is reached by reflection on OKHttpManager. Both running and
        // queued calls must reach zero, and then the main looper is idled so the reply callbacks
        // posted there run.
        final Dispatcher calls = ((OkHttpClient) ReflectionHelpers.getField(OKHttpManager.me(), "okHttpClient")).dispatcher();
        TestSupport.waitUntil(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After a test: closes the course pages it left open and lets replies still on the way land. */
    public static void closePages() {
        repliesLanded();
        for (ActivityController<LiveBroadcastVideoActivity> c : OPEN) {
            // Pages a test has already destroyed are skipped, so no page is destroyed twice.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        OPEN.clear();
        // A further 600 ms of wall time lets work started by the destroys finish before the next
        // test.
        long end = System.currentTimeMillis() + 600;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
    }

    @After
    public void tearDown() {
        closePages();
    }

    static ActivityController<LiveBroadcastVideoActivity> controller(int courseId) {
        // courseId goes in as an int extra, and the Intent names the activity class directly.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveBroadcastVideoActivity.class).putExtra("courseId", courseId);
        ActivityController<LiveBroadcastVideoActivity> c = Robolectric.buildActivity(LiveBroadcastVideoActivity.class, i).setup();
        OPEN.add(c);
        // the room tabs are in and the course tabs have had the detail broadcast (recommendations carry dates)
        TestSupport.waitUntil(() -> screen(c.get()).contains("主播简介") && screen(c.get()).contains("2026-"));
        return c;
    }
}
