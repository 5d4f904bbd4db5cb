/*
 * Checks the live tab. liveTab logs in, switches to the tab and waits for the hot courses to load,
 * and the video course test reuses it. The test reads the screen text for the banner, the rooms
 * that are live and the hot courses. It then taps a room, a hot course and both "more" links,
 * checking the activity started each time and its extras. Pages opened by the taps are closed
 * after each test.
 */
package com.dranorio.fragment;

import static com.dranorio.activity.LiveBroadcastVideoActivityTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.activity.LiveBroadcastVideoActivity;
import com.dranorio.activity.LiveBroadcastVideoActivityTest;
import com.dranorio.activity.MasterActivity;
import com.dranorio.activity.PreLiveBroadcastActivity;
import com.dranorio.activity.VideoCurriculumActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live tab shows the banner, the live rooms and the hot courses, and opens them. */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastFragmentTest {

    @After
    public void tearDown() {
        // Shared clean-up from the video page tests, run after each test.
        LiveBroadcastVideoActivityTest.closePages();
    }

    public static MasterActivity liveTab() {
        MasterActivity master = TestSupport.home("user15", "pass15x");
        master.findViewById(R.id.master_tab_live).performClick();
        // Running the main looper completes the tab switch before the wait for data starts.
        shadowOf(Looper.getMainLooper()).idle();
        // A hot course's title appears only once the server's answers have been shown.
        TestSupport.waitUntil(() -> TestSupport.screenText(master.getWindow().getDecorView()).contains("面试技巧全解析"));
        return master;
    }

    @Test
    public void showsRoomsAndHotCoursesAndOpensThem() {
        MasterActivity master = liveTab();
        String screen = TestSupport.screenText(master.getWindow().getDecorView());
        // the banner, the two rooms that are live (not the one that is off air), the hot courses
        assertTrue(screen, screen.contains("周五晚八点：创业路上的第一课"));
        assertTrue(screen, screen.contains("创业路上的第一课\n李航"));
        // The room that is off air is left out of the list.
        assertTrue(screen, !screen.contains("编程答疑夜"));
        assertTrue(screen, screen.contains("从零开始学 Java，十节课写出第一个程序\n陈立"));

        RecyclerView rooms = master.findViewById(R.id.being_recycler_view);
        // Child 1 is the second live room: stream "room1002", course 5.
        rooms.getChildAt(1).performClick();
        Intent room = shadowOf(master).getNextStartedActivity();
        assertEquals(LiveBroadcastVideoActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room1002", room.getStringExtra("streamName"));
        assertEquals(5, room.getIntExtra("courseId", 0));

        RecyclerView hot = master.findViewById(R.id.rv_hot_course);
        // The first hot course opens course 1.
        hot.getChildAt(0).performClick();
        assertEquals(1, shadowOf(master).getNextStartedActivity().getIntExtra("courseId", 0));

        // The first "更多" on screen belongs to the live rooms and opens PreLiveBroadcastActivity.
        clickText(master.getWindow().getDecorView(), "更多", 0);
        assertEquals(PreLiveBroadcastActivity.class.getName(), shadowOf(master).getNextStartedActivity().getComponent().getClassName());
        // The hot courses' "more" opens the video course list.
        master.findViewById(R.id.tv_hot_live_more).performClick();
        assertEquals(VideoCurriculumActivity.class.getName(), shadowOf(master).getNextStartedActivity().getComponent().getClassName());
    }
}
