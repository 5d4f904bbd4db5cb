/*
 * Pays for the first exam, then opens ExamActivity with the paid level in "type" and answers the
 * four questions one at a time. Each step waits for the counter to read n/4 before acting, since
 * the next question appears asynchronously. On the first question, pressing next with nothing
 * chosen must only toast while the per-question score stays on screen. After the last answer, the
 * result screen is started and shows full marks.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The step-by-step certificate exam (opened by its declared intent with the level as "type"). */
@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    @Test
    public void eachAnswerIsSavedAndTheLastOpensTheResult() {
        Intent paid = CheckExamDifficultTest.payFirstExam();
        ActivityController<ExamActivity> c = Robolectric.buildActivity(ExamActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ExamActivity.class).putExtra("type", paid.getIntExtra("type", 0))).setup();
        ExamActivity exam = c.get();
        TextView num = (TextView) exam.findViewById(R.id.tvCurNum);
        // Option positions per question; on the seeded exam these picks score 4 times 25.0, which
        // makes the 100.0 checked at the end.
        int[] picks = {0, 0, 1, 0};
        for (int i = 0; i < 4; i++) {
            String at = (i + 1) + "/4";
            TestSupport.waitUntil(() -> num.getText().toString().equals(at));
            if (i == 0) {
                exam.findViewById(R.id.tvNext).performClick();
                assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());
                assertTrue(TestSupport.screenText(exam.getWindow().getDecorView()).contains("(25.0分)"));
            }
            shadowOf((ListView) exam.findViewById(R.id.lvOption)).performItemClick(picks[i]);
            exam.findViewById(R.id.tvNext).performClick();
        }
        // Peeks so the result intent stays queued for the next line to take.
        TestSupport.waitUntil(() -> shadowOf(exam).peekNextStartedActivity() != null);
        Intent result = shadowOf(exam).getNextStartedActivity();
        // The exam is destroyed before the result screen is built from its intent.
        c.destroy();
        assertEquals(ExamResult.class.getName(), result.getComponent().getClassName());
        String screen = TestSupport.screenText(ExamResultTest.show(result).getWindow().getDecorView());
        assertTrue(screen, screen.contains("100.0") && screen.contains("恭喜您，考试通过！"));
    }
}
