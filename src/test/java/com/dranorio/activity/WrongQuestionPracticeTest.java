package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Wrong-answer review: a question answered wrong in a level practice shows up, and leaves once answered right. */
@RunWith(RobolectricTestRunner.class)
public class WrongQuestionPracticeTest {
    /** The right option's row for each question that can be in user09's error book. */
    private static final Map<String, Integer> RIGHT = new LinkedHashMap<>();

    static {
        RIGHT.put("apple", 1);
        RIGHT.put("I ___ a student.", 0);
        RIGHT.put("book", 0);
        RIGHT.put("What is the opposite of \"happy\"?", 1);
    }

    /** Answers the question shown: right, or the row after the right one. */
    private static String answer(WrongQuestionPractice review, boolean right) {
        String title = ((TextView) review.findViewById(R.id.tvQuestion)).getText().toString();
        int row = RIGHT.get(title.substring(0, title.indexOf('【')));
        PreheatTest.pick((ListView) review.findViewById(R.id.lvOption), right ? row : (row + 1) % 4);
        review.findViewById(R.id.tvNext).performClick();
        return title;
    }

    private static WrongQuestionPractice open() {
        final WrongQuestionPractice review = Robolectric.setupActivity(WrongQuestionPractice.class);
        TestSupport.waitUntil(() -> PreheatTest.text(review).contains("【") || review.isFinishing());
        return review;
    }

    @Test
    public void aWrongPracticeAnswerShowsUpAndLeavesWhenAnsweredRight() {
        // A level practice with "I ___ a student." answered wrong.
        Practice practice = PracticeTest.start(0);
        practice.findViewById(R.id.tv_next_question).performClick();
        PreheatTest.pick((ListView) practice.findViewById(R.id.lvOption), 1);
        ((ViewGroup) practice.findViewById(R.id.ct)).getChildAt(0).performClick();
        PracticeTest.dialog("确定");
        TestSupport.waitUntil(practice::isFinishing);

        // The review from the home grid: the first question answered wrong again, the rest right.
        final WrongQuestionPractice review = PreheatTest.next(PreheatTest.grid(3), WrongQuestionPractice.class);
        TestSupport.waitUntil(() -> PreheatTest.text(review).contains("【"));
        String count = PreheatTest.text(review).replaceAll("(?s).*\n1/(\\d+)\n.*", "$1");
        final int n = Integer.parseInt(count);
        List<String> seen = new ArrayList<>();
        String first = answer(review, false);
        seen.add(first);
        for (int k = 2; k <= n; k++) {
            final String shown = k + "/" + n;
            TestSupport.waitUntil(() -> PreheatTest.text(review).contains(shown) && !review.findViewById(R.id.tvNext).isShown());
            seen.add(answer(review, true));
        }
        TestSupport.waitUntil(() -> PracticeTest.dialog(null).contains("错题已全部答完"));
        assertTrue(seen.toString(), seen.contains("I ___ a student.【单选题】"));
        String done = PracticeTest.dialog(null);
        assertTrue(done, done.contains("正确题数" + (n - 1) + ",全部题数" + n));

        // Only the question answered wrong is left; answered right, it leaves too.
        WrongQuestionPractice again = open();
        assertTrue(PreheatTest.text(again).contains("1/1"));
        assertEquals(first, answer(again, true));
        TestSupport.waitUntil(() -> PracticeTest.dialog(null).contains("正确题数1,全部题数1"));
        WrongQuestionPractice empty = open();
        assertTrue(empty.isFinishing());
        assertEquals("暂无错题", ShadowToast.getTextOfLatestToast());
    }
}
