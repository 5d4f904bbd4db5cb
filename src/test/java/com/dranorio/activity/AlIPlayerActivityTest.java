/*
 * Logs in as user15, starts the player for a course and courseware pair, and checks what the
 * player did through the server's own answers. One test plays for at least 42 seconds of looper
 * time, stops, and waits until the exit point stored by the server equals the whole seconds
 * played. One checks that an unbought course stays at position zero. One takes the screen through
 * pause, stop and restart, then posts an EventBus event and checks that the screen finishes and
 * starts the tutor detail screen.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.customview.alivideo.AliyunVodPlayerView;
import com.dranorio.okhttp.FinalApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The courseware player plays and reports where the user stopped. */
@RunWith(RobolectricTestRunner.class)
public class AlIPlayerActivityTest {

    @After
    public void tearDown() {
        LiveBroadcastVideoActivityTest.closePages();
    }

    static ActivityController<AlIPlayerActivity> player(int courseId, int courseWareId) {
        TestSupport.home("user15", "pass15x");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AlIPlayerActivity.class)
                .putExtra("courseId", courseId).putExtra("courseWareId", courseWareId);
        return Robolectric.buildActivity(AlIPlayerActivity.class, i).setup();
    }

    /** What the server now answers the logged-in user, asked directly: url with key, value, ... */
    static JSONObject post(String url, String... kv) throws Exception {
        // The token the app saved under newToken in the USER preferences at login. It is an empty
        // string if no login has happened, and the request still sends it.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("newToken", "");
        FormBody.Builder form = new FormBody.Builder();
        // kv holds keys and values in turn; an odd count makes the last key throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        // Uses a fresh OkHttpClient instead of the app's, so settle's count of the app client's
        // calls never includes these direct questions.
        Request request = new Request.Builder().url(url).header("Authorization", token).post(form.build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    static JSONObject play(int courseId, int courseWareId) throws Exception {
        return post(FinalApi.findAliPlayer, "courseId", "" + courseId, "courseWareId", "" + courseWareId);
    }

    @Test
    public void playsAndReportsWhereItStopped() throws Exception {
        ActivityController<AlIPlayerActivity> c = player(1, 102);
        AlIPlayerActivity a = c.get();
        AliyunVodPlayerView view = a.findViewById(R.id.aliyunvoid_player);
        // the stand-in's position follows the clock once the play auth has come back
        TestSupport.waitUntil(() -> {
            // Each poll moves the looper clock on by 100 ms, so the position can leave zero
            // without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.getCurrentPosition() > 0;
        });
        // Moves the clock on by 42 s in one step. The position is read in milliseconds and divided
        // by 1000 with the remainder dropped, so for example 42300 ms gives 42.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42));
        int seconds = view.getCurrentPosition() / 1000;
        assertTrue(seconds >= 42);
        c.pause().stop();
        // The report reaches the server asynchronously, so the test asks the server again on each
        // poll until its exitTimePoint equals the seconds counted above.
        TestSupport.waitUntil(() -> play(1, 102).getJSONObject("data").getInt("exitTimePoint") == seconds);
    }

    @Test
    public void unboughtCourseDoesNotPlay() throws Exception {
        ActivityController<AlIPlayerActivity> c = player(3, 301);
        // Asks the server directly with the same ids to confirm that it refuses this course with
        // this message.
        assertEquals("请先购买课程", play(3, 301).getString("message"));
        // Five seconds of looper time would let the position move if playback had started anyway.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, ((AliyunVodPlayerView) c.get().findViewById(R.id.aliyunvoid_player)).getCurrentPosition());
    }

    @Test
    public void afterComingBackTheTutorLinkStillOpens() {
        ActivityController<AlIPlayerActivity> c = player(1, 102);
        c.pause().stop().restart().start().resume();
        com.dranorio.bean.EventBusBean tutor = new com.dranorio.bean.EventBusBean();
        tutor.setMark(2);
        tutor.setId(2);
        // The checks follow the post with no looper run between them, so the screen must finish
        // and start its next screen while the event is being posted.
        org.greenrobot.eventbus.EventBus.getDefault().post(tutor);
        assertTrue(c.get().isFinishing());
        assertEquals(TutorDetailActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
