/*
 * Opens live rooms through LiveBroadcastVideoActivityTest's helpers and checks that play starts
 * CurrentlyLiveBroadcastActivity for the right stream. Chat is exercised both ways between the
 * live screen and a separate host showing LiveBroadcastChatFragment for the same stream: each
 * message sent from one must appear, in order, in the other's list. A like is verified by the
 * server's room heat rising by one. A paid room must show the purchase dialog and start nothing,
 * and pages the helpers opened are closed after each test.
 */
package com.dranorio.activity;

import static com.dranorio.activity.LiveBroadcastVideoActivityTest.dialogText;
import static com.dranorio.activity.LiveBroadcastVideoActivityTest.open;
import static com.dranorio.activity.LiveBroadcastVideoActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.customview.alivideo.AliyunVodPlayerView;
import com.dranorio.fragment.LiveBroadcastChatFragment;
import com.dranorio.okhttp.FinalApi;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Watching a live room, its chat over the socket, and likes. */
@RunWith(RobolectricTestRunner.class)
public class CurrentlyLiveBroadcastActivityTest {

    @After
    public void tearDown() {
        LiveBroadcastVideoActivityTest.closePages();
    }

    /**
     * Posts for the first page of ten rooms and returns thisHot of the room with the given stream
     * name; a room not on that page fails with an AssertionError naming the stream.
     */
    static int heat(String streamName) throws Exception {
        JSONArray rooms = AlIPlayerActivityTest.post(FinalApi.allLibeBroadcast, "pageNumber", "1", "pageSize", "10")
                .getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < rooms.length(); i++) {
            if (rooms.getJSONObject(i).getString("streamName").equals(streamName)) return rooms.getJSONObject(i).getInt("thisHot");
        }
        throw new AssertionError(streamName);
    }

    /**
     * Binds each adapter position into a fresh type-0 view holder and joins its text, one line per
     * message with inner newlines turned to spaces. Because it binds holders itself, it needs no
     * layout; a list without an adapter yields an empty string.
     */
    static String chat(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(h, i);
            sb.append(TestSupport.screenText(h.itemView).replace('\n', ' ').trim()).append('\n');
        }
        return sb.toString();
    }

    /** The next screen the activity started, passing over permission requests. */
    static Intent next(android.app.Activity a) {
        // Drops queued intents that name no component and returns the first one that does, or null
        // once the queue is empty.
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    static void settle(long ms) {
        // Polls until the wall clock passes the deadline, so waitUntil's own loop runs for at
        // least ms milliseconds.
        long end = System.currentTimeMillis() + ms;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void watchChatWithTheChatPanelAndLike() throws Exception {
        LiveBroadcastVideoActivity page = open(4);
        // the chat socket is opened with the user id that the home tab's profile answer stores
        TestSupport.waitUntil(() -> page.getSharedPreferences("USER", 0).getLong("User_Id", 0) == 15);
        page.findViewById(R.id.img_video_play).performClick();
        Intent watch = next(page);
        assertEquals("room1001", watch.getStringExtra("streamName"));
        CurrentlyLiveBroadcastActivity live = Robolectric.buildActivity(CurrentlyLiveBroadcastActivity.class, watch).setup().get();
        // Advancing the main looper by two seconds of fake time moves the player, whose position
        // must then be at least 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((AliyunVodPlayerView) live.findViewById(R.id.aliyunvoid_player_view)).getCurrentPosition() >= 2000);

        // The chat panel, as a host with the stream's intent extras shows it
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("streamName", "room1001")).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LiveBroadcastChatFragment()).commitNow();
        // Gives the newly added chat fragment half a second of real time before the first message
        // is sent.
        settle(500);

        live.findViewById(R.id.ll_message).performClick();
        send("老师好");
        TestSupport.waitUntil(() -> chat(host.findViewById(android.R.id.content)).equals("用户15 老师好\n"));
        host.findViewById(R.id.ll_message).performClick();
        send("请问第二讲什么时候开始？");
        TestSupport.waitUntil(() -> chat(live.getWindow().getDecorView()).equals("用户15 老师好\n用户15 请问第二讲什么时候开始？\n"));

        // The heat is read before the like so the check is relative: a room at 7 must reach 8.
        int before = heat("room1001");
        View love = live.findViewById(R.id.love);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time form a single tap on the heart view.
        love.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        love.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        TestSupport.waitUntil(() -> heat("room1001") == before + 1);
    }

    @Test
    public void paidLiveRoomAsksToBuyFirst() {
        LiveBroadcastVideoActivity page = open(5);
        page.findViewById(R.id.img_video_play).performClick();
        assertEquals("您是否缴纳60云币, 购买课程\n取消\n支付\n", dialogText());
        // A null here means no screen was started while the purchase dialog is up.
        assertEquals(null, next(page));
    }
}
