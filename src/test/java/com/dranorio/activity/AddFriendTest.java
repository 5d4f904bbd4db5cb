/*
 * Logs in, opens the search from the friends screen's add button, searches for a keyword and taps
 * add on the one result, returning the toast that follows. One test sends a request that the other
 * user then sees in their request list and refuses. The other adds someone who is already a
 * friend, and the search screen stays open.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Find a user and ask them to be a friend, from the friends screen's add button. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

    /**
     * Set by add so that each test can check afterwards whether the search screen finished.
     */
    static AddFriend screen;

    /** As user10: friends screen, add, search for keyword, tap add on the one row found; returns the toast. */
    static String add(String keyword) {
        GoodFriend g = GoodFriendTest.open("user10", "pass10x");
        g.findViewById(R.id.tvAdd_Friend).performClick();
        final AddFriend a = screen = Robolectric.buildActivity(AddFriend.class, shadowOf(g).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.etAdd_Name)).setText(keyword);
        a.findViewById(R.id.tvSearch_Friend).performClick();
        final ListView found = a.findViewById(R.id.lvSearch_Person);
        TestSupport.waitUntil(() -> found.getAdapter() != null && found.getChildCount() > 0);
        // The search must find exactly one user, because add always taps the first row.
        assertEquals(1, found.getAdapter().getCount());
        String before = ShadowToast.getTextOfLatestToast();
        found.getChildAt(0).findViewById(R.id.AddFriend).performClick();
        // Compares with != instead of equals, so the wait ends as soon as the latest toast's text
        // is a different object than before; that includes the case where no toast had been shown
        // and before is null.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != before);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aRequestShowsInTheOtherUsersRequestListWhoMayRefuseIt() {
        assertEquals("已发送请求", add("user15"));
        assertTrue(screen.isFinishing());
        GoodFriend g = GoodFriendTest.open("user15", "pass15x");
        g.findViewById(R.id.rbApplyFriend_List).performClick();
        // The second login opens the same friends screen as user15; the request from the first
        // search appears as a row once the request list loads, and refusing it removes that row.
        TestSupport.waitUntil(() -> GoodFriendTest.text(g).contains("用户10"));
        GoodFriendTest.row(g, "用户10").findViewById(R.id.tvApply_Refuse).performClick();
        TestSupport.waitUntil(() -> !GoodFriendTest.text(g).contains("用户10"));
    }

    @Test
    public void addingSomeoneWhoIsAlreadyAFriendIsRefused() {
        // The server already counts this user as user10's friend, so it refuses the request with a
        // toast and the search screen does not finish.
        assertEquals("对方已经是您的好友", add("test_user"));
        assertFalse(screen.isFinishing());
    }
}
