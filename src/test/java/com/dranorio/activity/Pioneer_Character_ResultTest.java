/*
 * Submits all five character steps straight to the server, then opens the result from the intro
 * screen and checks the animal type and per-step scores computed from those answers. Each answer
 * is the step's type digit followed by a value: 1 everywhere except creativity, step 5, which gets
 * 3.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.okhttp.FinalApi;

import net.tsz.afinal.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The character result, computed by the server from the answers last submitted. */
@RunWith(RobolectricTestRunner.class)
public class Pioneer_Character_ResultTest {

    @Test
    public void characterPageShowsTheResultOfTheSubmittedAnswers() throws Exception {
        TestSupport.home("user12", "pass12x");
        // The five steps as the exam screen submits them: "不符合" everywhere but creativity.
        for (int s = 1; s <= 5; s++) {
            // For example, s = 2 gives "21" and s = 5 gives "53". The step field below is s + 1
            // because it names the step the screen moves to.
            String answer = s + (s == 5 ? "3" : "1");
            RequestParams p = new RequestParams().put("step", s + 1).put("q_1", answer).put("q_2", answer).put("q_3", answer);
            // Only the last step carries finish, which asks the server to compute the result.
            if (s == 5) p.put("finish", true);
            assertTrue(Pioneer_Character_ExamTest.post(FinalApi.Character_Submit, p).getBoolean("success"));
        }
        Cy_Character_Evaluation intro = Robolectric.buildActivity(Cy_Character_Evaluation.class, new Intent()).setup().get();
        intro.findViewById(R.id.tvWatch_CharacterResult).performClick();
        Pioneer_Character_Result result = Pioneer_Character_ExamTest.open(intro, Pioneer_Character_Result.class);
        final TextView animal = result.findViewById(R.id.tvCharacter_Animals);
        TestSupport.waitUntil(() -> animal.getText().length() > 0);
        assertEquals("狐狸型", animal.getText().toString());
        assertTrue(((TextView) result.findViewById(R.id.tvCharacter_BadIdea)).getText().toString().startsWith("个人实力："));
        String text = TestSupport.screenText(result.findViewById(R.id.lvCharacter_Score));
        // Three answers of 3 give creativity 9/9, and three answers of 1 give contacts 3/9.
        assertTrue(text, text.contains("创造力\n得分 9/9：") && text.contains("人脉\n得分 3/9："));
    }
}
