/*
 * Exercises the screen that shows another user's profile, against the test backend that
 * TestSupport logs into. The first test goes through the friends list. It clicks a friend's row,
 * builds OthersInfo from the intent that the click recorded, and checks the id extra, the shown
 * record and that the add-friend button is hidden. The second test opens the screen directly for a
 * user who is not a friend and sends a friend request. It then reuses the same intent with an id
 * the server does not know and expects the not-found toast.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Another user's profile, from a row of the friends list. */
@RunWith(RobolectricTestRunner.class)
public class OthersInfoTest {

    /**
     * Gathers the text of the activity's whole window through its decor view, so assertions can
     * match any label on the screen.
     */
    static String text(OthersInfo o) {
        return TestSupport.screenText(o.getWindow().getDecorView());
    }

    @Test
    public void aFriendsProfileShowsTheirRecordWithoutTheAddButton() {
        GoodFriend g = GoodFriendTest.open("user10", "pass10x");
        // The friend's row only exists once the list has loaded, so the test polls for the name
        // before it looks the row up.
        TestSupport.waitUntil(() -> GoodFriendTest.text(g).contains("测试用户"));
        ListView rows = GoodFriendTest.rows(g);
        View row = GoodFriendTest.row(g, "测试用户");
        // Passes the row's index among the list's current children as the click position.
        rows.performItemClick(row, rows.indexOfChild(row), 0);
        // Under Robolectric the click only records the started intent, so the profile activity is
        // built by hand from that intent on the next line.
        Intent intent = shadowOf(g).getNextStartedActivity();
        assertEquals(2L, intent.getLongExtra("id", 0));
        OthersInfo o = Robolectric.buildActivity(OthersInfo.class, intent).setup().get();
        TestSupport.waitUntil(() -> text(o).contains("53.85%"));
        assertTrue(text(o), text(o).contains("测试用户") && text(o).contains("LV：4") && text(o).contains("勤学者"));
        // Polled rather than asserted once, because the button's visibility can change after the
        // record text appears.
        TestSupport.waitUntil(() -> o.findViewById(R.id.tvAddFriend).getVisibility() == View.GONE);
    }

    @Test
    public void aStrangerCanBeAskedAndAnUnknownIdIsReported() {
        // Only logs in as user10; the profile is then opened without going through the friends
        // list.
        TestSupport.home("user10", "pass10x");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OthersInfo.class).putExtra("id", 14L);
        OthersInfo o = Robolectric.buildActivity(OthersInfo.class, intent).setup().get();
        // Waits for both the stranger's name and a visible add button before it asserts the
        // percentage or taps the button.
        TestSupport.waitUntil(() -> text(o).contains("用户14") && o.findViewById(R.id.tvAddFriend).isShown());
        assertTrue(text(o).contains("0.00%"));
        o.findViewById(R.id.tvAddFriend).performClick();
        TestSupport.waitUntil(() -> "已发送请求".equals(ShadowToast.getTextOfLatestToast()));

        // putExtra on the same Intent object replaces id 14 with 999, so this second activity asks
        // for an id the server does not know.
        Robolectric.buildActivity(OthersInfo.class, intent.putExtra("id", 999L)).setup().get();
        TestSupport.waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
