/*
 * Opens practice history directly, since nothing in the app launches it, waits for its grid
 * adapter and reads rows through getView so no layout is needed. One test checks the two oldest
 * records, which come last because the newest is listed first. It then checks that pulling up for
 * an empty second page leaves the count unchanged and shows the no-more-data toast. The other test
 * checks that an unknown token sends the user to log in.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.GridView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Practice history (nothing opens it: built with its declared intent after logging in). */
@RunWith(RobolectricTestRunner.class)
public class PracticeHistoryTest {

    static PracticeHistory history() {
        final PracticeHistory history = Robolectric.setupActivity(PracticeHistory.class);
        final GridView grid = history.findViewById(R.id.plvPractice);
        // The grid's adapter is set only once the first page arrives, so callers can read rows as
        // soon as this returns.
        TestSupport.waitUntil(() -> grid.getAdapter() != null);
        return history;
    }

    static String row(GridView grid, int position) {
        // A null convertView makes the adapter inflate and bind a fresh row for any position.
        return TestSupport.screenText(grid.getAdapter().getView(position, null, grid));
    }

    @Test
    public void listsTheUsersSubmittedPracticesNewestFirst() {
        TestSupport.home("user09", "pass09x");
        final PracticeHistory history = history();
        GridView grid = history.findViewById(R.id.plvPractice);
        int n = grid.getAdapter().getCount();
        // n - 2 and n - 1 are the second-oldest and oldest records. Their rates match two of three
        // and one of three correct: 66.67% and 33.33%.
        assertEquals("2026-12-03\n20:15:00\n得分：\n66\n正确率：\n66.67%\n", row(grid, n - 2));
        assertEquals("2026-12-01\n19:30:00\n得分：\n33\n正确率：\n33.33%\n", row(grid, n - 1));

        // Pulling up asks for page 2, which is empty.
        history.onPullUpToRefresh((PullToRefreshGridView) grid);
        TestSupport.waitUntil(() -> history.getString(R.string.NoMoreData).equals(ShadowToast.getTextOfLatestToast()));
        // The empty page adds nothing, so the count stays at n.
        assertEquals(n, grid.getAdapter().getCount());
    }

    @Test
    public void anUnknownTokenSendsTheUserToLogIn() {
        // The server is started without logging in, and the token written next is one the server
        // doesn't know.
        TestSupport.server();
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
                .putString("newToken", "stale").commit();
        final PracticeHistory history = Robolectric.setupActivity(PracticeHistory.class);
        // Peeks without consuming until a result-launch with a component appears, then takes that
        // one to compare.
        TestSupport.waitUntil(() -> shadowOf(history).peekNextStartedActivityForResult() != null
                && shadowOf(history).peekNextStartedActivityForResult().intent.getComponent() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(history).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
