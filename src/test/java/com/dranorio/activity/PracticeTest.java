/*
 * Runs level practice from the level screen. dialog and click find a dialog's button by its label
 * through the view tree, and start opens a tier and waits for its question area. The tests cover
 * answering, marking, going back and submitting to a passing result that unlocks the next tier.
 * They also cover the read button requesting a voice for the shown question, a toast when saving
 * the result fails, and submitting on a locked level before any question arrives.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Level practice: answer, mark, move between questions, submit; the scored result follows. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /** The text of the latest dialog, after tapping its button labelled button (when not null). */
    static String dialog(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog shown, an empty string makes the caller's contains check fail rather than
        // throw.
        if (d == null) return "";
        // The text is read before the button is clicked, since the click may close the dialog.
        String text = TestSupport.screenText(d.getWindow().getDecorView());
        if (button != null) click(d.getWindow().getDecorView(), button);
        return text;
    }

    static boolean click(View v, String label) {
        // Depth-first search: the first TextView whose text equals the label is clicked, and
        // performClick's result is returned.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // A match anywhere below a child ends the search at once, so only one view is
                // clicked.
                if (click(((ViewGroup) v).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    /** Starts the level practice at tier position of the level screen and waits for its first question. */
    static Practice start(int position) {
        CheckpointDifficulty levels = CheckpointDifficultyTest.levels();
        CheckpointDifficultyTest.tap(levels, position);
        final Practice practice = PreheatTest.next(levels, Practice.class);
        // The question area turns visible only when the first question has loaded.
        TestSupport.waitUntil(() -> practice.findViewById(R.id.relative).getVisibility() == View.VISIBLE);
        return practice;
    }

    @Test
    public void answerMarkAndSubmitOpensTheScoredResult() {
        final Practice practice = start(1);
        ListView options = practice.findViewById(R.id.lvOption);
        View next = practice.findViewById(R.id.tv_next_question);
        assertTrue(PreheatTest.text(practice).contains("She ___ to school every day.【单选题】"));
        assertTrue(PreheatTest.text(practice).contains("1/3"));
        // Option 1 on question 1 is right.
        PreheatTest.pick(options, 1); // goes: right
        practice.findViewById(R.id.signlinear).performClick(); // marked
        next.performClick();
        // Question 2 is answered wrongly, so it goes to the error book.
        PreheatTest.pick(options, 0); // glad: wrong, so it goes to the error book
        next.performClick();
        assertTrue(PreheatTest.text(practice).contains("There ___ two cats under the tree."));
        assertTrue(PreheatTest.text(practice).contains("3/3"));

        // Leaving asks to submit and counts the question not answered yet; cancel stays.
        ((ViewGroup) practice.findViewById(R.id.ct)).getChildAt(0).performClick();
        assertTrue(dialog("取消").contains("您当前有1道题未答，确定交卷嘛！"));
        // Cancel keeps the practice open, so going back shows question 2 of 3.
        practice.findViewById(R.id.tv_last_question).performClick();
        assertTrue(PreheatTest.text(practice).contains("2/3"));
        next.performClick();
        PreheatTest.pick(options, 2); // are: right
        next.performClick();
        // All three questions are now answered, so the dialog shows just the confirmation.
        assertTrue(dialog("确定").contains("确定交卷嘛！"));
        TestSupport.waitUntil(practice::isFinishing);

        final PracticeResult result = PreheatTest.next(practice, PracticeResult.class);
        TestSupport.waitUntil(() -> PreheatTest.text(result).contains("恭喜你，练习合格！"));
        String shown = PreheatTest.text(result);
        // Two of three right gives 66.7% and 66 points, over the 60 pass mark.
        assertTrue(shown, shown.contains("66\n") && shown.contains("66.7%") && shown.contains("60/100"));

        // Passing 青铜 unlocked 白银.
        assertTrue(CheckpointDifficultyTest.open(CheckpointDifficultyTest.levels(), 2));
    }

    @Test
    public void theHornReadsTheQuestionShown() {
        final List<DataSource> read = new ArrayList<>();
        // Records every data source the media player is given; returning null means no media info,
        // so nothing plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            read.add(source);
            return null; // the voice can't be loaded: nothing plays
        });
        Practice practice = start(1);
        practice.findViewById(R.id.imgRead).performClick();
        // One tap requests exactly one voice: the shown question's text, URL-encoded into the
        // query.
        assertEquals(1, read.size());
        assertEquals(DataSource.toDataSource("http://dict.youdao.com/dictvoice?audio=" + Uri.encode("She ___ to school every day.")), read.get(0));
    }

    @Test
    public void aSubmitThatCannotReachTheServerSaysSo() {
        Practice practice = start(1);
        // Saving the result is cut off before submitting, so the submit request fails.
        TestSupport.server().disconnect("/user/practice/saveResult");
        ((ViewGroup) practice.findViewById(R.id.ct)).getChildAt(0).performClick();
        assertTrue(dialog("确定").contains("道题未答"));
        TestSupport.waitUntil(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void submittingBeforeAnyQuestionHasArrivedSendsAnEmptySheet() {
        TestSupport.home("user09", "pass09x");
        // Level 4 is a locked tier, so no question has arrived when the leave button is tapped.
        Intent locked = new Intent(RuntimeEnvironment.getApplication(), Practice.class).putExtra("Level", 4);
        Practice practice = Robolectric.buildActivity(Practice.class, locked).setup().get();
        ((ViewGroup) practice.findViewById(R.id.ct)).getChildAt(0).performClick();
        assertTrue(dialog("确定").contains("确定交卷嘛！"));
    }
}
