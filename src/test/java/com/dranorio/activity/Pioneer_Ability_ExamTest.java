/*
 * Drives the ability exam end to end. open logs in, taps the second evaluation menu row and starts
 * the exam from its preamble, building each screen from the intent the previous one started. One
 * test answers all forty-two questions with the first option and reads the HTML the result page
 * loads. The other taps two options on question 1 and checks that the next screen shows question
 * 2.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ability test, six steps of seven questions, ending on its result. */
@RunWith(RobolectricTestRunner.class)
public class Pioneer_Ability_ExamTest {

    static Pioneer_Ability_Exam open() {
        TestSupport.home("user12", "pass12x");
        Evaluation menu = Robolectric.buildActivity(Evaluation.class, new Intent()).setup().get();
        ListView rows = menu.findViewById(R.id.lvEvaluation);
        // Row 1 is the second menu row; the character exam tests tap row 0.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Pioneer_Ability_Preamble preamble = Pioneer_Character_ExamTest.open(menu, Pioneer_Ability_Preamble.class);
        preamble.findViewById(R.id.tvStart_AbilityExam).performClick();
        return Pioneer_Character_ExamTest.open(preamble, Pioneer_Ability_Exam.class);
    }

    @Test
    public void sixStepsSubmitAndShowTheResult() {
        final Pioneer_Ability_Exam exam = open();
        final TextView step = exam.findViewById(R.id.tvStep);
        final TextView question = exam.findViewById(R.id.tvAbilityQuestion);
        ListView lv = exam.findViewById(R.id.lvAbility_Exam);
        View next = exam.findViewById(R.id.tvNextStep);

        // Questions run 1 to 42, six steps of seven. The prefix is the number plus two spaces so
        // that waiting for question 1 ("1  ") is not satisfied by "10  " or "11  ".
        for (int n = 1; n <= 42; n++) {
            final String number = n + "  ";
            TestSupport.waitUntil(() -> question.getText().toString().startsWith(number));
            // n % 7 == 1 is each step's first question, and n / 7 picks the step numeral. For
            // example, n = 8 gives index 1, the second character, and n = 36 gives index 5, the
            // sixth.
            if (n % 7 == 1) assertTrue(step.getText().toString().startsWith("第" + "一二三四五六".charAt(n / 7) + "部分"));
            Pioneer_Character_ExamTest.choose(lv, 0); // "非常符合" throughout
            next.performClick();
        }
        // The exam finishes itself after the forty-second click, and only then is its started
        // intent read.
        TestSupport.waitUntil(() -> exam.isFinishing());

        Pioneer_Ability_Result result = Pioneer_Character_ExamTest.open(exam, Pioneer_Ability_Result.class);
        final WebView page = result.findViewById(R.id.wvAbilityResult);
        // The page loads its HTML asynchronously, so the test polls the shadow until a load is
        // recorded.
        TestSupport.waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // With every answer at the top option, planning scores 100 and the total reads 100.
        assertTrue(html, html.contains("<td>计划性</td><td>100</td>") && html.contains("总分：100分，您具备良好的创业潜质。"));
    }

    @Test
    public void aChangedAnswerIsTheQuestionsOwnAndSkipsNone() {
        final Pioneer_Ability_Exam exam = open();
        final TextView question = exam.findViewById(R.id.tvAbilityQuestion);
        ListView lv = exam.findViewById(R.id.lvAbility_Exam);
        TestSupport.waitUntil(() -> question.getText().toString().startsWith("1  "));
        Pioneer_Character_ExamTest.choose(lv, 0);
        Pioneer_Character_ExamTest.choose(lv, 1);
        exam.findViewById(R.id.tvNextStep).performClick();
        TestSupport.waitUntil(() -> !question.getText().toString().startsWith("1  "));
        assertTrue(question.getText().toString(), question.getText().toString().startsWith("2  "));
    }
}
