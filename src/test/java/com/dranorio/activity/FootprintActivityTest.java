/*
 * Runs one long flow from the logged-in home screen. A practice is played to the end, then the
 * footprint screen is opened from the same grid. Its day-grouped expandable list, beat-percentage
 * text, record click and share button are then checked in turn. Helpers from neighbouring practice
 * tests do the navigation, and every wait polls the UI because server replies land after the
 * clicks.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

/** The learning footprint from the home grid: a practice just submitted shows as today's record, beat-percentage, records by day, a seeded exam record opens its result, share. */
@RunWith(RobolectricTestRunner.class)
public class FootprintActivityTest {

    @Test
    public void showsRankAndRecordsOpensExamResultAndShares() {
        MasterActivity master = TestSupport.home("user08", "pass08x");
        // A practice submitted first (钢铁, all three right) is recorded where it happens.
        ((GridView) master.findViewById(R.id.gfsv)).performItemClick(null, 1, 1);
        CheckpointDifficulty levels = PreheatTest.next(master, CheckpointDifficulty.class);
        ListView tiers = levels.findViewById(R.id.lvPractice_Level);
        TestSupport.waitUntil(() -> tiers.getAdapter() != null);
        CheckpointDifficultyTest.tap(levels, 0);
        Practice practice = PreheatTest.next(levels, Practice.class);
        TestSupport.waitUntil(() -> practice.findViewById(R.id.relative).getVisibility() == View.VISIBLE);
        for (int pick : new int[] {1, 0, 0}) { // 苹果, am, 书
            PreheatTest.pick((ListView) practice.findViewById(R.id.lvOption), pick);
            practice.findViewById(R.id.tv_next_question).performClick();
        }
        // Confirming the submit dialog ends the practice, and the screen finishing shows the
        // record was sent, which the footprint must then list for today.
        PracticeTest.dialog("确定");
        TestSupport.waitUntil(practice::isFinishing);

        for (Fragment f : master.getSupportFragmentManager().getFragments()) {
            // Position 7 of the home fragment's grid opens the footprint screen.
            if (f instanceof MainFragment) ((GridView) f.getView().findViewById(R.id.gfsv)).performItemClick(null, 7, 7);
        }
        Intent next;
        // Earlier taps queued other starts, such as the practice screens, so the queue is drained
        // until the footprint intent comes up.
        do {
            next = shadowOf(master).getNextStartedActivity();
        } while (!FootprintActivity.class.getName().equals(next.getComponent().getClassName()));
        FootprintActivity screen = Robolectric.buildActivity(FootprintActivity.class, next).setup().get();

        ExpandableListView days = (ExpandableListView) screen.findViewById(R.id.expand_list_view);
        TestSupport.waitUntil(() -> days.getExpandableListAdapter() != null);
        // Four day groups are expected, newest first: group 0 is today with the one practice just
        // sent, and group 1 is an older day with two records.
        assertEquals(4, days.getExpandableListAdapter().getGroupCount());
        assertEquals(LocalDate.now() + "\n1条记录\n", TestSupport.screenText(days.getExpandableListAdapter().getGroupView(0, false, null, days)));
        String today = TestSupport.screenText(days.getExpandableListAdapter().getChildView(0, 0, true, null, days));
        assertTrue(today, today.startsWith("钢铁练习\n" + LocalDate.now()));
        assertEquals("2026-12-12\n2条记录\n", TestSupport.screenText(days.getExpandableListAdapter().getGroupView(1, false, null, days)));
        // The beat-percentage rises from 0%: user08's six records beat the users with fewer.
        TextView percent = (TextView) screen.findViewById(R.id.textView_progress);
        TestSupport.waitUntil(() -> {
            // Each poll idles the main looper for 200 ms so the percentage can move on, and the
            // check passes once the text is a whole percentage above zero.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return percent.getText().toString().matches("[1-9]\\d*%");
        });

        // 2026-12-12's second record is the seeded exam attempt 61: it opens that attempt's result.
        days.expandGroup(1);
        // Only group 1 is expanded, so the flat positions are 0 for group 0's header, 1 for group
        // 1's header, 2 for its first child and 3 for its second child, which is the exam record.
        days.performItemClick(null, 3, 3);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExamResult.class.getName(), result.getComponent().getClassName());
        assertEquals(61L, result.getLongExtra("Id", 0));
        String exam = TestSupport.screenText(ExamResultTest.show(result).getWindow().getDecorView());
        assertTrue(exam, exam.contains("50.0") && exam.contains("很遗憾，考试未合格！"));

        // An empty ResolveInfo makes a plain-text ACTION_SEND resolvable, so the share tap can
        // reach the chooser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), new android.content.pm.ResolveInfo());
        screen.findViewById(R.id.foot_share_img).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享成功"));
    }
}
