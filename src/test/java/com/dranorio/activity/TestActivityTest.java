/*
 * Takes the three-question level test through the UI. take opens the first test from
 * TestListActivity, picks the given option index on each question, presses Next, and returns the
 * result screen built from the intent TestActivity starts. Picks 1, 1, 0 give a full score with
 * the pass message, and picks 1, 0, 3 fail at about a third. A paid test opened directly by its
 * record id is refused and closed.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.bean.TestBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Take a level test and its result, scored against the stored right options. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /** Opens the free test from the list, picks the given option on each question, returns the result screen. */
    static TestResultActivity take(int... picks) {
        TestListActivity list = TestListActivityTest.openList();
        // Item 0 is the free test; its click starts TestActivity, whose intent builds the screen
        // below.
        shadowOf((ListView) list.findViewById(R.id.lv)).performItemClick(0);
        final TestActivity test = Robolectric.buildActivity(TestActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        final TextView question = (TextView) test.findViewById(R.id.tvQuestion);
        for (int i = 0; i < picks.length; i++) {
            // The first question is compared against an empty string and each later one must
            // differ from the previous text, so the loop never answers the same question twice.
            final String shown = i == 0 ? "" : question.getText().toString();
            TestSupport.waitUntil(() -> question.getText().length() > 0 && !question.getText().toString().equals(shown));
            // The counter shows the 1-based position out of 3, for example 2/3 on the second pass.
            assertTrue(TestSupport.screenText(test.getWindow().getDecorView()).contains((i + 1) + "/3"));
            shadowOf((ListView) test.findViewById(R.id.lvOption)).performItemClick(picks[i]);
            final long saved = System.currentTimeMillis() + 300; // the answer is saved before Next asks for the next question
            TestSupport.waitUntil(() -> System.currentTimeMillis() > saved);
            test.findViewById(R.id.tvNext).performClick();
        }
        // After the last Next the started intent must name TestResultActivity rather than another
        // question.
        Intent result = shadowOf(test).getNextStartedActivity();
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        return Robolectric.buildActivity(TestResultActivity.class, result).setup().get();
    }

    @Test
    public void rightAnswersPassTheTest() {
        // Options 1, 1 and 0 are the stored right answers, so the result shows 100.0 and the pass
        // message.
        final TestResultActivity result = take(1, 1, 0);
        TestSupport.waitUntil(() -> ((TextView) result.findViewById(R.id.tvScore)).getText().length() > 0);
        String screen = TestSupport.screenText(result.getWindow().getDecorView());
        assertTrue(screen, screen.contains("100.0") && screen.contains("恭喜您，通过测试") && screen.contains("66/100"));
    }

    @Test
    public void twoWrongAnswersFailIt() {
        // Only the first pick is right, so the score is one in three and its text starts with 33.
        final TestResultActivity result = take(1, 0, 3);
        TestSupport.waitUntil(() -> ((TextView) result.findViewById(R.id.tvScore)).getText().length() > 0);
        String screen = TestSupport.screenText(result.getWindow().getDecorView());
        assertTrue(screen, screen.contains("33.") && screen.contains("很遗憾，您测试未通过"));
    }

    @Test
    public void aPaidTestOpenedWithoutItsFeeIsRefused() {
        TestListActivity list = TestListActivityTest.openList();
        // Row 2 is a paid test, and its record id goes straight into the Id extra as a long,
        // bypassing the list's click handling.
        TestBean paid = (TestBean) ((ListView) list.findViewById(R.id.lv)).getAdapter().getItem(2);
        final TestActivity test = Robolectric.buildActivity(TestActivity.class,
                new Intent(list, TestActivity.class).putExtra("Id", (long) paid.getTestUserRecordId())).setup().get();
        // The screen finishes itself, and the toast asks for the fee first.
        TestSupport.waitUntil(() -> test.isFinishing());
        assertEquals("请先缴纳测试费用", ShadowToast.getTextOfLatestToast());
    }
}
