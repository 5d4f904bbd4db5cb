/*
 * Runs the CertificateTest screen at the level of the first paid exam. It checks the first
 * question and the refusal of Next with no option chosen. It then answers all four questions and
 * checks that the result screen reports a full score. The level is taken from the type extra of
 * the intent that payFirstExam returns.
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The certificate test screen, which nothing opens, by its declared intent and "Level" extra:
 * each question shows its options, each answer is saved, and the last one opens the result.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateTestTest {

    @Test
    public void eachAnswerIsSavedAndTheLastOpensTheResult() {
        // payFirstExam pays exam row 0 and returns its start intent; that intent's type extra
        // becomes this screen's Level.
        int level = CheckExamDifficultTest.payFirstExam().getIntExtra("type", 0);
        CertificateTest screen = Robolectric.buildActivity(CertificateTest.class,
                new Intent(RuntimeEnvironment.getApplication(), CertificateTest.class).putExtra("Level", level)).setup().get();
        TextView question = (TextView) screen.findViewById(R.id.tvQuestion);
        TestSupport.waitUntil(() -> question.getText().length() > 0);
        String text = TestSupport.screenText(screen.getWindow().getDecorView());
        assertTrue(text, text.contains("The meeting has been ___ until next week.【单选题】") && text.contains("1/4"));
        // Next with no option selected is refused with a toast, and the question does not advance.
        screen.findViewById(R.id.tvNext).performClick();
        assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());
        // text was captured before the tap, so this checks that the first question's options were
        // listed.
        assertTrue(text, text.contains("put off"));
        // The option positions picked for questions one to four; the expected 100.0 score depends
        // on these being the correct answers.
        int[] picks = {0, 0, 1, 0};
        for (int i = 0; i < picks.length; i++) {
            String count = (i + 1) + "/4";
            // Each round waits for the counter to show its question number before picking, since
            // the next question loads asynchronously.
            TestSupport.waitUntil(() -> TestSupport.screenText(screen.getWindow().getDecorView()).contains(count));
            shadowOf((ListView) screen.findViewById(R.id.lvOption)).performItemClick(picks[i]);
            screen.findViewById(R.id.tvNext).performClick();
        }
        // The last Next starts the result screen asynchronously, so the test waits for the intent.
        TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExamResult.class.getName(), result.getComponent().getClassName());
        String shown = TestSupport.screenText(ExamResultTest.show(result).getWindow().getDecorView());
        assertTrue(shown, shown.contains("100.0") && shown.contains("恭喜您，考试通过！"));
    }
}
