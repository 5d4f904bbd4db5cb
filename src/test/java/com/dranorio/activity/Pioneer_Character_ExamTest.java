/*
 * Exercises the character exam through the first menu row and its intro screen, and holds helpers
 * the other exam tests share. choose lays a list out and taps a row. post sends a form through
 * FinalHttp and blocks until a reply or a failure arrives. open checks and builds the activity the
 * previous one started. The main test walks five named steps of three questions, checks the
 * empty-choice toast and reads the result. The other tests check that the server refuses a step
 * with a missing or mistyped answer, and that a stale token leads to login.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.okhttp.FinalApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.Call;

/** The character test in steps, ending on its result; the server's step rules. */
@RunWith(RobolectricTestRunner.class)
public class Pioneer_Character_ExamTest {
    /**
     * Step titles in order. The main test waits for each one, so the array length also sets how
     * many steps are answered.
     */
    static final String[] STEPS = {"第一步：个人实力", "第二步：人脉", "第三步：领导能力", "第四步：风险应对", "第五步：创造力"};

    /** Lays the list out and taps its row, as a finger would. */
    static void choose(ListView lv, int row) {
        // A ListView creates its row views only during layout, so this pass is what gives
        // getChildAt(row) a view to click.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1000, 2000);
        lv.performItemClick(lv.getChildAt(row), row, row);
    }

    /** Posts to the server as the app does and returns its answer. */
    static JSONObject post(String url, RequestParams params) throws Exception {
        // A one-element array lets the anonymous callback hand the reply back; null means no reply
        // yet.
        final String[] out = {null};
        FinalHttp.post(url, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                out[0] = s;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failure becomes an empty JSON object, so a later getBoolean("success") throws
                // JSONException instead of the wait never ending.
                out[0] = "{}";
            }
        });
        TestSupport.waitUntil(() -> out[0] != null);
        return new JSONObject(out[0]);
    }

    static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call to open consumes the
        // next started screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void fiveStepsSubmitAndShowTheResult() {
        TestSupport.home("user12", "pass12x");
        Evaluation menu = Robolectric.buildActivity(Evaluation.class, new Intent()).setup().get();
        ListView rows = menu.findViewById(R.id.lvEvaluation);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Cy_Character_Evaluation intro = open(menu, Cy_Character_Evaluation.class);
        intro.findViewById(R.id.tvStart_CharacterExam).performClick();
        final Pioneer_Character_Exam exam = open(intro, Pioneer_Character_Exam.class);
        final TextView step = exam.findViewById(R.id.tvStep);
        ListView lv = exam.findViewById(R.id.lvCharacter_Exam);
        View next = exam.findViewById(R.id.tvNextStep);

        for (int s = 0; s < STEPS.length; s++) {
            final String name = STEPS[s];
            TestSupport.waitUntil(() -> step.getText().toString().equals(name));
            if (s == 0) {
                // Tapping next with nothing chosen must show the toast and stay on the step; this
                // is checked once, on the first step.
                next.performClick(); // nothing chosen yet
                assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());
            }
            for (int q = 0; q < 3; q++) {
                // Three top answers on leadership give 3 × 3 = 9, the 9/9 asserted below. The
                // other steps take the second row.
                choose(lv, s == 2 ? 0 : 1); // "非常符合" on leadership, "有些符合" elsewhere
                next.performClick();
            }
        }
        TestSupport.waitUntil(() -> exam.isFinishing());

        Pioneer_Character_Result result = open(exam, Pioneer_Character_Result.class);
        final TextView animal = result.findViewById(R.id.tvCharacter_Animals);
        TestSupport.waitUntil(() -> animal.getText().length() > 0);
        assertEquals("雄狮型", animal.getText().toString());
        assertEquals("领导能力：您能凝聚团队，敢于决策，适合担当带头人。", ((TextView) result.findViewById(R.id.tvCharacter_GoodIdea)).getText().toString());
        assertTrue(((TextView) result.findViewById(R.id.tvCharacter_BadIdea)).getText().toString().startsWith("个人实力："));
        assertTrue(shadowOf((WebView) result.findViewById(R.id.wvCharacter_Content)).getLastLoadDataWithBaseURL().data.contains("雄狮型创业者"));
        ListView scores = result.findViewById(R.id.lvCharacter_Score);
        assertEquals(5, scores.getAdapter().getCount());
        // Item 2 is the third step, leadership, in step order.
        assertEquals("得分 9/9：您能凝聚团队，敢于决策，适合担当带头人。", ((java.util.Map<?, ?>) scores.getAdapter().getItem(2)).get("desc"));
    }

    @Test
    public void stepWithAnUnansweredQuestionIsRefused() throws Exception {
        TestSupport.home("user12", "pass12x");
        // Step 1 submitted (the screen names step 2) with its second question left out.
        RequestParams params = new RequestParams().put("step", 2).put("q_1", "13").put("q_3", "12");
        JSONObject answer = post(FinalApi.Character_Submit, params);
        assertEquals(false, answer.getBoolean("success"));
        assertEquals("第2题未作答", answer.getString("msg"));
        // An answer carrying another question type is not this question's answer.
        params = new RequestParams().put("step", 2).put("q_1", "13").put("q_2", "23").put("q_3", "12");
        // "23" begins with type 2 while the first step's answers begin with 1, so question 2's
        // answer is rejected as invalid.
        assertEquals("第2题答案无效", post(FinalApi.Character_Submit, params).getString("msg"));
    }

    @Test
    public void staleLoginOpensTheLoginScreen() {
        // Overwrites the saved token after logging in, so the next request carries one the server
        // doesn't recognise.
        TestSupport.home("user12", "pass12x").getSharedPreferences("USER", 0).edit().putString("newToken", "stale").commit();
        final Pioneer_Character_Exam exam = Robolectric.buildActivity(Pioneer_Character_Exam.class, new Intent()).setup().get();
        // The screen may ask for storage permission first; the login screen follows.
        TestSupport.waitUntil(() -> {
            Intent started = shadowOf(exam).getNextStartedActivity();
            return started != null && started.getComponent() != null
                    && LoginActivity.class.getName().equals(started.getComponent().getClassName());
        });
    }
}
