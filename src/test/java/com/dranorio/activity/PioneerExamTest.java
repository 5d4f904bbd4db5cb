/*
 * Runs the timed online exam and its result screen. examIntent() builds an Exam bean with Gson
 * from JSON and puts it in the "exam" extra. The first test checks that moving on without a choice
 * is refused. It then answers three questions, one of them wrongly, and submits. The exam finishes
 * and starts the result screen, which shows the score. The second test asks for an exam id the
 * server does not know and expects a refusal dialog whose button closes the exam.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.bean.Exam;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The online timed exam (nothing sends its "exam" extra: built as the code reads it) and its result. */
@RunWith(RobolectricTestRunner.class)
public class PioneerExamTest {

    static Intent examIntent(long id, String name) {
        // The name is pasted into the JSON unescaped, so it must contain no quote or backslash.
        Exam exam = new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\",\"type\":2,\"minutes\":30,\"isautoreexma\":false}", Exam.class);
        return new Intent().putExtra("exam", exam);
    }

    @Test
    public void answerSubmitAndSeeTheScore() {
        TestSupport.home("user12", "pass12x");
        // The controller is kept so that the exam can be destroyed after its finish.
        ActivityController<PioneerExam> c = Robolectric.buildActivity(PioneerExam.class, examIntent(1, "创业基础模拟考试")).setup();
        final PioneerExam exam = c.get();
        final TextView question = exam.findViewById(R.id.tvPioneer_Exam_OptionName);
        ListView lv = exam.findViewById(R.id.lvPioneer_Exam);
        // Polled until the first question, numbered "1.", has loaded from the server.
        TestSupport.waitUntil(() -> question.getText().toString().startsWith("1."));
        exam.findViewById(R.id.tvPioneer_Exam_Next).performClick();
        assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());

        // Choice 0 answers question 1 correctly, worth 40 points.
        Pioneer_Character_ExamTest.choose(lv, 0); // right: 认缴的出资额 (40)
        exam.findViewById(R.id.tvPioneer_Exam_Next).performClick();
        assertTrue(question.getText().toString().startsWith("2."));
        // Question 2 takes two choices, 0 and 1, together worth 30 points.
        Pioneer_Character_ExamTest.choose(lv, 0); // right: 市场分析 + 财务预测 (30)
        Pioneer_Character_ExamTest.choose(lv, 1);
        exam.findViewById(R.id.tvPioneer_Exam_Next).performClick();
        // Question 3 gets a wrong choice, scoring 0 of its 30 points.
        Pioneer_Character_ExamTest.choose(lv, 1); // wrong: 税务部门 (0 of 30)
        // On the last question the next button turns into the submit button.
        assertEquals("提交试卷", ((TextView) exam.findViewById(R.id.tvPioneer_Exam_Next)).getText().toString());
        exam.findViewById(R.id.tvPioneer_Exam_Next).performClick();
        TestSupport.waitUntil(() -> exam.isFinishing());
        // The finished exam has started the result screen, with the exam name as its title.
        Intent open = shadowOf(exam).getNextStartedActivity();
        assertEquals("创业基础模拟考试", open.getStringExtra("title"));
        c.destroy();

        PioneerExamResult result = Robolectric.buildActivity(PioneerExamResult.class, open).setup().get();
        final TextView mark = result.findViewById(R.id.tvPioneer_Exam_Mark);
        TestSupport.waitUntil(() -> mark.getText().length() > 0);
        // 40 + 30 + 0 = 70 of 100, shown with one decimal.
        assertEquals("70.0", mark.getText().toString());
        assertEquals("用户12", ((TextView) result.findViewById(R.id.tvPioneer_Exam_Person)).getText().toString());
        // With no retake, the retake mark shows a dash.
        assertEquals("-", ((TextView) result.findViewById(R.id.tvPioneer_Exam_RetakeMark)).getText().toString());
    }

    @Test
    public void unknownExamIsRefusedWithADialog() {
        TestSupport.home("user12", "pass12x");
        // Id 99 is unknown to the server, so no question loads and a dialog appears instead.
        ActivityController<PioneerExam> c = Robolectric.buildActivity(PioneerExam.class, examIntent(99, "无")).setup();
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("考试不存在", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the button so that the exam's finish takes effect before it is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }
}
