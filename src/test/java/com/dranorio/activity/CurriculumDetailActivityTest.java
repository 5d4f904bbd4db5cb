package com.dranorio.activity;

import static com.dranorio.activity.CurrentlyLiveBroadcastActivityTest.next;
import static com.dranorio.activity.LiveBroadcastVideoActivityTest.clickRow;
import static com.dranorio.activity.LiveBroadcastVideoActivityTest.fragment;
import static com.dranorio.activity.LiveBroadcastVideoActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.VideoSynopsisFragment;
import com.dranorio.okhttp.Catans;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** I18 the hybrid course page and I19 the hybrid lecturer page: a "play" from the page opens the player. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumDetailActivityTest {

    @After
    public void tearDown() {
        LiveBroadcastVideoActivityTest.closePages();
    }

    /** What the page's script does: _dsbridge.call(method, {data: arg}). */
    static void pageCalls(WebView web, String method, String arg) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, method, "{\"data\":" + arg + "}");
    }

    @Test
    public void coursePageLoadsWithTheTokenAndPlaysACourseware() throws Exception {
        TestSupport.home("user15", "pass15x");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CurriculumDetailActivity.class).putExtra("id", 2);
        CurriculumDetailActivity page = Robolectric.buildActivity(CurriculumDetailActivity.class, i).setup().get();
        WebView web = page.findViewById(R.id.flywebview);
        assertEquals(Catans.HOST + "/api/app", shadowOf(web).getLastLoadedUrl());
        String token = page.getSharedPreferences("USER", 0).getString("newToken", "");
        assertTrue(token.length() > 0);
        assertEquals(token, shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));

        pageCalls(web, "course.play", "{\"courseId\":2,\"courseWareId\":201}");
        TestSupport.waitUntil(page::isFinishing);
        Intent player = next(page);
        assertEquals(AlIPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(2, player.getIntExtra("courseId", 0));
        assertEquals(201, player.getIntExtra("courseWareId", 0));
    }

    @Test
    public void lecturerFromTheCourseIntroOpensHisPageThatPlaysACourse() throws Exception {
        LiveBroadcastVideoActivity course = open(1);
        clickRow(fragment(course, VideoSynopsisFragment.class), "陈立");
        Intent tutor = next(course);
        assertEquals(1, tutor.getIntExtra("id", 0));
        TutorDetailActivity page = Robolectric.buildActivity(TutorDetailActivity.class, tutor).setup().get();
        // closed first: a course page left open underneath also takes the play event and asks for course 0
        LiveBroadcastVideoActivityTest.closePages();
        pageCalls(page.findViewById(R.id.flywebview), "course.play", "{\"courseId\":1}");
        TestSupport.waitUntil(page::isFinishing);
        Intent video = next(page);
        assertEquals(LiveBroadcastVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1, video.getIntExtra("courseId", 0));
    }
}
