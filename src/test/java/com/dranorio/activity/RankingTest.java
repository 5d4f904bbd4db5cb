/*
 * Drives the Ranking screen through its level, test and exam tabs and checks that each orders
 * users by its own figure. The server starts first so the screen's requests are answered, and each
 * tab switch is followed by a wait on the podium text because the lists fill asynchronously. top3
 * reads the six podium TextViews into one string, so a whole podium is compared in a single
 * assertion.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The leaderboard by level, test and exam (no screen opens it: built by its intent). */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    @Test
    public void eachTabRanksByItsOwnFigure() {
        TestSupport.server();
        // setup() takes the activity through create, start and resume, so its first load begins
        // here.
        Ranking r = Robolectric.buildActivity(Ranking.class).setup().get();
        final ListView list = r.findViewById(R.id.plvRanking);
        // The adapter is set only once the level data has arrived; reading rows before then would
        // see an empty list.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals("演示用户\n等级:6\n用户08\n等级:5\n测试用户\n等级:4\n", top3(r));
        String rows = TestSupport.screenText(list);
        // The rows use a full-width colon, unlike the podium. The check also requires that no row
        // shows level 0.
        assertTrue(rows, rows.contains("用户10") && rows.contains("等级：3") && rows.contains("等级：2") && !rows.contains("等级：0"));

        r.findViewById(R.id.rbtn_test_list).performClick();
        TestSupport.waitUntil(() -> top3(r).contains("得分:92"));
        assertEquals("演示用户\n得分:92\n测试用户\n得分:85\n用户08\n得分:78\n", top3(r));

        r.findViewById(R.id.rbtn_exam_list).performClick();
        TestSupport.waitUntil(() -> top3(r).contains("得分:181"));
        // This is asserted after the wait, so the count belongs to the exam list and not the
        // previous tab.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("测试用户\n得分:181\n演示用户\n得分:176\n用户08\n得分:165\n", top3(r));
    }

    /**
     * Joins name and score for places 1 to 3 in that order, each followed by a newline, giving six
     * lines such as "name\nscore\n" three times.
     */
    private static String top3(Ranking r) {
        int[] ids = {R.id.tvRank1Name, R.id.tvRank1Score, R.id.tvRank2Name, R.id.tvRank2Score, R.id.tvRank3Name, R.id.tvRank3Score};
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(((android.widget.TextView) r.findViewById(id)).getText()).append('\n');
        return b.toString();
    }
}
