/*
 * Pays for the first exam and opens ExamDemoActivity, which is ready once the counter reads 1/4.
 * answerAndSubmit picks an option per question, marks question 2, moves on, and confirms whichever
 * submit dialog appears. The other tests cover three more paths. One forces the countdown to its
 * last second to get the automatic submit. Another cuts the server's saveResult path to get the
 * failure toast, and the last opens a level without paying to see a failed load and an empty
 * screen.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.util.ReflectionHelpers;

/** The timed exam: all questions at once, mark, submit, and the submit when the time runs out. */
@RunWith(RobolectricTestRunner.class)
public class ExamDemoActivityTest {

    /** Pays the first exam and opens it; waits for its questions. */
    static ActivityController<ExamDemoActivity> open() {
        ActivityController<ExamDemoActivity> c = Robolectric.buildActivity(ExamDemoActivity.class,
                CheckExamDifficultTest.payFirstExam()).setup();
        final TextView num = (TextView) c.get().findViewById(R.id.tvCurNum);
        TestSupport.waitUntil(() -> num.getText().toString().equals("1/4"));
        return c;
    }

    /** Picks the option at picks[i] on question i, moving on with "下一题"; returns the result intent. */
    static Intent answerAndSubmit(ExamDemoActivity exam, int... picks) {
        for (int i = 0; i < picks.length; i++) {
            shadowOf((ListView) exam.findViewById(R.id.lvOption)).performItemClick(picks[i]);
            if (i == 1) exam.findViewById(R.id.signlinear).performClick(); // marks question 2
            exam.findViewById(R.id.tv_next_question).performClick();
        }
        // With all four answered, the helper relies on the last next tap to raise the
        // confirmation; with fewer, it presses submit, which warns of unanswered questions.
        if (picks.length < 4) exam.findViewById(R.id.img_submit).performClick();
        // For example, three picks lead to waiting for the unanswered-count dialog, while four
        // lead to the confirmation dialog.
        ExamsHelp.click(ExamsHelp.waitDialog(picks.length == 4 ? "确定交卷嘛！" : "道题未答"), "确定");
        TestSupport.waitUntil(() -> shadowOf(exam).peekNextStartedActivity() != null);
        return shadowOf(exam).getNextStartedActivity();
    }

    @Test
    public void answersAreSubmittedAndOpenTheResult() {
        ActivityController<ExamDemoActivity> c = open();
        String screen = TestSupport.screenText(c.get().getWindow().getDecorView());
        assertTrue(screen, screen.contains("The meeting has been ___ until next week.") && screen.contains("put off"));
        Intent result = answerAndSubmit(c.get(), 0, 0, 1, 0);
        assertEquals(ExamResult.class.getName(), result.getComponent().getClassName());
        // The result intent carries a positive Id for the saved result.
        assertTrue(result.getLongExtra("Id", 0) > 0);
        c.destroy();
    }

    @Test
    public void theExamIsSubmittedWhenTheTimeRunsOut() {
        ActivityController<ExamDemoActivity> c = open();
        shadowOf((ListView) c.get().findViewById(R.id.lvOption)).performItemClick(0);
        // minute and second are static fields of the activity, so setting them to 0:01 brings the
        // running countdown to zero on its next tick.
        ExamDemoActivity.minute = 0;
        ExamDemoActivity.second = 1;
        ExamsHelp.click(ExamsHelp.waitDialog("考试时间结束，自动提交试卷"), "确定");
        TestSupport.waitUntil(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        ExamResult result = Robolectric.buildActivity(ExamResult.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> ((TextView) result.findViewById(R.id.tvScore)).getText().length() > 0);
        // Only the first question was answered, so the score is one question's 25.0.
        assertTrue(TestSupport.screenText(result.getWindow().getDecorView()).contains("25.0"));
        c.destroy();
    }

    @Test
    public void aSubmitThatCannotReachTheServerSaysSo() {
        ActivityController<ExamDemoActivity> c = open();
        // Cuts the server off for saveResult, so submitting with all four unanswered ends in the
        // failure toast.
        TestSupport.server().disconnect("/api/exam/saveResult");
        c.get().findViewById(R.id.img_submit).performClick();
        ExamsHelp.click(ExamsHelp.waitDialog("道题未答"), "确定");
        TestSupport.waitUntil(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        c.destroy();
    }

    @Test
    public void anExamOpenedWithoutItsFeeGetsNoQuestions() {
        MasterActivity home = TestSupport.home("user11", "pass11x");
        // A fresh login with no payment made in this test, opening level 2 directly.
        ActivityController<ExamDemoActivity> c = Robolectric.buildActivity(ExamDemoActivity.class,
                new Intent(home, ExamDemoActivity.class).putExtra("type", 2)).setup();
        // load_dialog is private, so it is read by reflection; waiting for it to close ensures the
        // failed load has finished before the empty counter and list are checked.
        Dialog loading = ReflectionHelpers.getField(c.get(), "load_dialog");
        TestSupport.waitUntil(() -> !loading.isShowing() && "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) c.get().findViewById(R.id.tvCurNum)).getText().toString());
        assertEquals(0, ((ListView) c.get().findViewById(R.id.lvOption)).getCount());
        c.destroy();
    }
}
