/*
 * Exercises GoodFriend's friend list and friend-request list; the screen is built directly once
 * TestSupport.home has logged a user in. rows unwraps the pull-to-refresh list, text reads
 * everything it shows, and row finds a child by name. Each test therefore reads state off the
 * visible rows and polls until replies arrive. The tests cover accepting a request and seeing it
 * from both accounts, deleting a friend, paging on pull-up, and the logged-out and empty cases.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Friends and friend requests (no screen opens GoodFriend: built by its intent after logging in). */
@RunWith(RobolectricTestRunner.class)
public class GoodFriendTest {

    /**
     * Logging in comes first because a screen built without a session starts the login screen
     * instead, as the last test shows.
     */
    static GoodFriend open(String user, String password) {
        TestSupport.home(user, password);
        return Robolectric.buildActivity(GoodFriend.class).setup().get();
    }

    static ListView rows(GoodFriend g) {
        return ((PullToRefreshListView) g.findViewById(R.id.lvGoodFriend)).getRefreshableView();
    }

    static String text(GoodFriend g) {
        return TestSupport.screenText(rows(g));
    }

    /** The list row (after the header) whose text holds name. */
    static View row(GoodFriend g, String name) {
        // Child 0 is the pull header, so the search starts at 1. Only attached children are looked
        // at, so a name scrolled off screen is not found.
        for (int i = 1; i < rows(g).getChildCount(); i++) {
            if (TestSupport.screenText(rows(g).getChildAt(i)).contains(name)) return rows(g).getChildAt(i);
        }
        throw new AssertionError(name + " not in " + text(g));
    }

    @Test
    public void anAgreedRequestShowsInBothFriendListsAndADeleteRemovesIt() {
        GoodFriend g = open("user10", "pass10x");
        TestSupport.waitUntil(() -> text(g).contains("测试用户"));
        g.findViewById(R.id.rbApplyFriend_List).performClick();
        TestSupport.waitUntil(() -> text(g).contains("演示用户"));
        row(g, "演示用户").findViewById(R.id.tvApply_Agree).performClick();
        TestSupport.waitUntil(() -> !text(g).contains("演示用户"));
        assertEquals("申请通过", ShadowToast.getTextOfLatestToast());
        g.findViewById(R.id.rbGoodFriend_List).performClick();
        TestSupport.waitUntil(() -> text(g).contains("测试用户") && text(g).contains("演示用户"));

        // The other side sees user10 among their friends, and can delete them.
        GoodFriend other = open("demo_user", "demo123");
        TestSupport.waitUntil(() -> text(other).contains("用户10"));
        int at = rows(other).indexOfChild(row(other, "用户10"));
        // The long-click listener is called directly, with the row's child index as both position
        // and id; the positive button of the dialog it shows then confirms the delete.
        rows(other).getOnItemLongClickListener().onItemLongClick(rows(other), row(other, "用户10"), at, at);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> !text(other).contains("用户10"));
        assertTrue(text(other).contains("测试用户"));
    }

    @Test
    public void pullingUpAddsEachFurtherPageOnce() {
        GoodFriend g = open("li_na", "lina12345");
        TestSupport.waitUntil(() -> text(g).contains("演示用户"));
        assertEquals(10, rows(g).getAdapter().getCount() - 1); // less the pull header
        // The first page holds ten friends. One pull-up adds an eleventh, and a second pull finds
        // no more and leaves the count at 11, so a page added twice would show up as extra rows.
        g.onPullUpToRefresh(null);
        TestSupport.waitUntil(() -> rows(g).getAdapter().getCount() - 1 == 11);
        g.onPullUpToRefresh(null);
        TestSupport.waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows(g).getAdapter().getCount() - 1);
    }

    @Test
    public void withoutLoginItAsksToLogInAndAnEmptyListSaysSo() {
        // TestSupport.server() is called without any login, so there is no session and the screen
        // starts LoginActivity for a result.
        TestSupport.server();
        GoodFriend g = Robolectric.buildActivity(GoodFriend.class).setup().get();
        TestSupport.waitUntil(() -> shadowOf(g).peekNextStartedActivityForResult() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(g).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // This account has no friends, so the list reply is empty and the screen shows the
        // empty-data toast.
        open("user12", "pass12x");
        TestSupport.waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
    }
}
