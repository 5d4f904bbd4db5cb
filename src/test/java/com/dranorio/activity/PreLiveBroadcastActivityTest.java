/*
 * Opens the all-rooms list from the live tab's "more" link and checks its two rooms. It taps the
 * second room to check the extras the started intent carries, then pulls up to see that there is
 * nothing more. tearDown calls closePages after every test.
 */
package com.dranorio.activity;

import static com.dranorio.activity.CurrentlyLiveBroadcastActivityTest.next;
import static com.dranorio.activity.LiveBroadcastVideoActivityTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

/** All live rooms, from the live tab's "more". */
@RunWith(RobolectricTestRunner.class)
public class PreLiveBroadcastActivityTest {

    @After
    public void tearDown() {
        // @After runs even when the test fails.
        LiveBroadcastVideoActivityTest.closePages();
    }

    @Test
    public void listsLiveRoomsAndOpensOne() {
        MasterActivity master = LiveBroadcastFragmentTest.liveTab();
        clickText(master.getWindow().getDecorView(), "更多", 0);
        PreLiveBroadcastActivity all = Robolectric.buildActivity(PreLiveBroadcastActivity.class, next(master)).setup().get();
        ListView rooms = all.findViewById(R.id.lsv);
        // The list's adapter is set only once the rooms arrive.
        TestSupport.waitUntil(() -> rooms.getAdapter() != null);
        assertEquals(2, rooms.getAdapter().getCount());
        // getView with a null convertView builds the first row without laying out the list.
        String row = TestSupport.screenText(rooms.getAdapter().getView(0, null, rooms));
        assertTrue(row, row.contains("创业路上的第一课") && row.contains("李航"));

        // Position 1 is the second room, whose stream name and course id are passed in the started
        // intent.
        rooms.performItemClick(rooms.getAdapter().getView(1, null, rooms), 1, 1);
        Intent room = next(all);
        assertEquals("room1002", room.getStringExtra("streamName"));
        assertEquals(5, room.getIntExtra("courseId", 0));

        // Both rooms came on the first load, so pulling up reports that there are no more.
        all.onPullUpToRefresh(null);
        assertEquals("暂无更多", ShadowToast.getTextOfLatestToast());
    }
}
