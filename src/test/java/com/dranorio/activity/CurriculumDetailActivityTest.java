/*
 * Drives two web-view pages, CurriculumDetailActivity and TutorDetailActivity, by imitating their
 * scripts. pageCalls invokes the bridge object registered as "_dsbridge", and pageAsks sends a
 * form POST through EvaluationFragmentTest's ajax bridge helper and returns the reply's data. The
 * first test checks that the course page loads with the stored token as its Authorization header,
 * fetches a course, and on "course.play" finishes and starts AlIPlayerActivity with both ids. The
 * second reaches the lecturer page from a course intro, where a play call opens a new
 * LiveBroadcastVideoActivity that loads and starts its player.
 */
package com.dranorio.activity;

import static com.dranorio.activity.CurrentlyLiveBroadcastActivityTest.next;
import static com.dranorio.activity.LiveBroadcastVideoActivityTest.clickRow;
import static com.dranorio.activity.LiveBroadcastVideoActivityTest.fragment;
import static com.dranorio.activity.LiveBroadcastVideoActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.EvaluationFragmentTest;
import com.dranorio.fragment.VideoSynopsisFragment;
import com.dranorio.okhttp.Catans;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

/** The hybrid course page and the hybrid lecturer page: a "play" from the page opens the player. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumDetailActivityTest {

    @After
    public void tearDown() {
        LiveBroadcastVideoActivityTest.closePages();
    }

    /** What the page's script does: _dsbridge.call(method, {data: arg}). */
    static void pageCalls(WebView web, String method, String arg) throws Exception {
        // getMethod finds only public methods, and setAccessible lets invoke work even if the
        // bridge's class is not public. The argument is wrapped, so arg must already be JSON:
        // {"courseId":1} becomes {"data":{"courseId":1}}.
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, method, "{\"data\":" + arg + "}");
    }

    /** What the page's course script asks once loaded: a form POST to a path of its origin through the app's ajax bridge. */
    static JSONObject pageAsks(WebView web, String path, String form) throws Exception {
        // Builds the request the page would send: POST, a path relative to the page's origin, a
        // urlencoded form body and a 10000 ms timeout.
        return EvaluationFragmentTest.pageAjax(web, new JSONObject().put("method", "POST").put("url", path).put("data", form)
                .put("timeout", 10000).put("headers", new JSONObject().put("Content-Type", "application/x-www-form-urlencoded")))
                .getJSONObject("data");
    }

    @Test
    public void coursePageLoadsWithTheTokenAndPlaysACourseware() throws Exception {
        TestSupport.home("user15", "pass15x");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CurriculumDetailActivity.class).putExtra("id", 2);
        CurriculumDetailActivity page = Robolectric.buildActivity(CurriculumDetailActivity.class, i).setup().get();
        WebView web = page.findViewById(R.id.flywebview);
        // The page loads the app entry path on the configured host rather than a course-specific
        // URL.
        assertEquals(Catans.HOST + "/api/app", shadowOf(web).getLastLoadedUrl());
        String token = page.getSharedPreferences("USER", 0).getString("newToken", "");
        assertTrue(token.length() > 0);
        assertEquals(token, shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
        // the page is handed the course id and asks for the course, whose chapters it lists
        assertTrue(EvaluationFragmentTest.pageLoaded(web).contains("\"course.detail\"") && shadowOf(web).getLastEvaluatedJavascript().contains("[2]"));
        JSONObject course = pageAsks(web, "/apiext/video/course/detail", "courseId=2");
        assertEquals("1.1 顺序表与链表", course.getJSONArray("chapters").getJSONObject(0).getJSONArray("courseChaterList").getJSONObject(0).getString("video_name"));

        pageCalls(web, "course.play", "{\"courseId\":2,\"courseWareId\":201}");
        // The course page finishes itself as part of handling the play call, so its started intent
        // is read only afterwards.
        TestSupport.waitUntil(page::isFinishing);
        Intent player = next(page);
        assertEquals(AlIPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(2, player.getIntExtra("courseId", 0));
        assertEquals(201, player.getIntExtra("courseWareId", 0));
    }

    @Test
    public void lecturerFromTheCourseIntroOpensHisPageThatPlaysACourse() throws Exception {
        LiveBroadcastVideoActivity course = open(1);
        // Clicking the lecturer row in the course's synopsis fragment starts the lecturer page
        // with id 1.
        clickRow(fragment(course, VideoSynopsisFragment.class), "陈立");
        Intent tutor = next(course);
        assertEquals(1, tutor.getIntExtra("id", 0));
        TutorDetailActivity page = Robolectric.buildActivity(TutorDetailActivity.class, tutor).setup().get();
        WebView web = page.findViewById(R.id.flywebview);
        // the page is handed the lecturer id and asks for the lecturer and his courses
        assertTrue(EvaluationFragmentTest.pageLoaded(web).contains("\"course.lecturer\"") && shadowOf(web).getLastEvaluatedJavascript().contains("[1]"));
        JSONObject lecturer = pageAsks(web, "/apiext/video/lecturer/detail", "id=1");
        assertEquals("陈立", lecturer.getJSONObject("lecturer").getString("lecturerName"));
        assertEquals("Java 编程入门", lecturer.getJSONArray("courses").getJSONObject(0).getString("name"));

        // the course page left open underneath stays on its course; the page the lecturer page opens plays
        pageCalls(web, "course.play", "{\"courseId\":1}");
        TestSupport.waitUntil(page::isFinishing);
        Intent video = next(page);
        assertEquals(LiveBroadcastVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1, video.getIntExtra("courseId", 0));
        LiveBroadcastVideoActivityTest.repliesLanded();
        assertTrue(LiveBroadcastVideoActivityTest.screen(course).contains("陈立\n软件工程师，十年 Java 开发经验"));
        ActivityController<LiveBroadcastVideoActivity> played = Robolectric.buildActivity(LiveBroadcastVideoActivity.class, video).setup();
        // Waits for the new page to show a dated line, meaning its course data arrived, before
        // pressing play.
        TestSupport.waitUntil(() -> LiveBroadcastVideoActivityTest.screen(played.get()).contains("2026-"));
        played.get().findViewById(R.id.img_video_play).performClick();
        TestSupport.waitUntil(() -> played.get().findViewById(R.id.aliyunvoid_player_view).getVisibility() == View.VISIBLE);
        LiveBroadcastVideoActivityTest.repliesLanded();
        // Tears the played page down through its controller; the pages opened by the helpers are
        // closed in tearDown.
        played.pause().stop().destroy();
    }
}
