/*
 * Builds the exam result screen under Robolectric and checks where its continue view leads. show
 * builds ExamResult from the intent an exam submission produced and waits until the score is
 * filled in. passFirstExam uses the exam screen's test helpers to answer and submit, then passes
 * the resulting intent to show. Each test reads the whole screen's text before tapping continue: a
 * pass must start the certificate order with a positive id, and a fail must finish the screen
 * without starting anything.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The exam result: a pass leads on to the certificate order, a fail below the qualified score back. */
@RunWith(RobolectricTestRunner.class)
public class ExamResultTest {

    /**
     * Setup only starts the screen and the score text arrives later, so waiting for a non-empty
     * tvScore keeps the tests from reading a half-filled screen.
     */
    static ExamResult show(Intent intent) {
        ExamResult result = Robolectric.buildActivity(ExamResult.class, intent).setup().get();
        TestSupport.waitUntil(() -> ((TextView) result.findViewById(R.id.tvScore)).getText().length() > 0);
        return result;
    }

    /** Pays and passes the first exam with every answer right; returns its result screen. */
    static ExamResult passFirstExam() {
        ActivityController<ExamDemoActivity> c = ExamDemoActivityTest.open();
        Intent intent = ExamDemoActivityTest.answerAndSubmit(c.get(), 0, 0, 1, 0);
        // The result intent has already been taken, so the exam screen is destroyed before the
        // result screen is built.
        c.destroy();
        return show(intent);
    }

    @Test
    public void aPassOffersTheCertificateOrder() {
        ExamResult result = passFirstExam();
        String screen = TestSupport.screenText(result.getWindow().getDecorView());
        assertTrue(screen, screen.contains("100.0") && screen.contains("恭喜您，考试通过！")
                && screen.contains("60/100") && screen.contains("100%") && screen.contains("申领证书"));
        result.findViewById(R.id.tvContinue).performClick();
        Intent order = shadowOf(result).getNextStartedActivity();
        assertEquals(OrderInformation.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getLongExtra("id", 0) > 0);
    }

    @Test
    public void aFailBelowTheQualifiedScoreOnlyCloses() {
        ActivityController<ExamDemoActivity> c = ExamDemoActivityTest.open();
        ExamResult result = show(ExamDemoActivityTest.answerAndSubmit(c.get(), 0, 1, 1));
        c.destroy();
        String screen = TestSupport.screenText(result.getWindow().getDecorView());
        assertTrue(screen, screen.contains("50.0") && screen.contains("很遗憾，考试未合格！") && screen.contains("重新考试"));
        result.findViewById(R.id.tvContinue).performClick();
        // On a fail, continue only finishes the screen, so the queue of started activities must
        // stay empty.
        assertTrue(result.isFinishing());
        assertEquals(null, shadowOf(result).getNextStartedActivity());
    }
}
