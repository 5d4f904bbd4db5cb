/*
 * Checks the video course list that opens from the live tab's hot-course "more". The test reuses
 * the intent MasterActivity starts, so any extras reach the list unchanged. It checks the row
 * count, one row's text and the course id passed when a row is opened. Pages opened along the way
 * are closed after each test.
 */
package com.dranorio.activity;

import static com.dranorio.activity.LiveBroadcastVideoActivityTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.LiveBroadcastFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video course list, reached from the live tab's hot-course "more". */
@RunWith(RobolectricTestRunner.class)
public class VideoCurriculumActivityTest {

    @After
    public void tearDown() {
        // Shared clean-up with the live tab tests, run after each test.
        LiveBroadcastVideoActivityTest.closePages();
    }

    @Test
    public void listsCoursesAndOpensOne() {
        MasterActivity master = LiveBroadcastFragmentTest.liveTab();
        master.findViewById(R.id.tv_hot_live_more).performClick();
        Intent next = shadowOf(master).getNextStartedActivity();
        VideoCurriculumActivity list = Robolectric.buildActivity(VideoCurriculumActivity.class, next).setup().get();
        ListView rows = list.findViewById(R.id.recycler_video_curriculum);
        // The adapter is set only once the server's list has loaded.
        TestSupport.waitUntil(() -> rows.getAdapter() != null);
        assertEquals(5, rows.getAdapter().getCount());
        String row = TestSupport.screenText(rows.getAdapter().getView(1, null, rows));
        // screenText joins a row's texts with newlines in layout order. Row 1 is the second
        // course: title, summary, the "观看" label and its count.
        assertTrue(row, row.contains("数据结构精讲\n链表、树与图，配套习题讲解\n观看\n980\n"));

        // The click goes to the row's inner view R.id.rl, not to the ListView item. Row 2 opens
        // the course with id 3.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.rl).performClick();
        Intent course = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveBroadcastVideoActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(3, course.getIntExtra("courseId", 0));
    }
}
