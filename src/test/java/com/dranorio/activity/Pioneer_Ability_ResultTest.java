package com.dranorio.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.okhttp.FinalApi;

import net.tsz.afinal.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ability result, computed by the server from the answers last submitted. */
@RunWith(RobolectricTestRunner.class)
public class Pioneer_Ability_ResultTest {
    @Test
    public void preambleShowsTheResultOfTheSubmittedAnswers() throws Exception {
        TestSupport.home("user12", "pass12x");
        // As the exam screen submits: type + value, "不符合" (1) everywhere but "非常符合" (3) on planning (type 1).
        for (int s = 1; s <= 6; s++) {
            RequestParams p = new RequestParams().put("step", s);
            for (int q = 0; q < 7; q++) {
                int type = (s - 1 + q) % 6 + 1; // the seeded trait of question q of step s
                p.put("q_" + (q + 1), type + (type == 1 ? "3" : "1"));
            }
            if (s == 6) p.put("finish", true);
            assertTrue(Pioneer_Character_ExamTest.post(FinalApi.Ability_Submit, p).getBoolean("success"));
        }
        Pioneer_Ability_Preamble preamble = Robolectric.buildActivity(Pioneer_Ability_Preamble.class, new Intent()).setup().get();
        preamble.findViewById(R.id.tvWatch_AbilityResult).performClick();
        Pioneer_Ability_Result result = Pioneer_Character_ExamTest.open(preamble, Pioneer_Ability_Result.class);
        final WebView page = result.findViewById(R.id.wvAbilityResult);
        TestSupport.waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // 7 of 42 answers at 3, 35 at 1: 56 of 126 points.
        assertTrue(html, html.contains("<td>计划性</td><td>100</td>") && html.contains("<td>目标性</td><td>33</td>")
                && html.contains("总分：44分，建议先积累经验再考虑创业。"));
    }
}
