/*
 * Builds the practice list with a hand-made TypeList of three subjects, since the screen reads
 * that extra. It picks grammar, taps difficulties in the popup view, starts practice, and checks
 * that the practice screen carries grammar's id and shows its first question.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.bean.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Practice by subject and difficulty (nothing opens it: built with the TypeList extra it reads). */
@RunWith(RobolectricTestRunner.class)
public class PracticeListTest {

    @Test
    public void aSubjectAndDifficultyStartThatLevelsPractice() {
        TestSupport.home("user09", "pass09x");
        ArrayList<Type> types = new ArrayList<>();
        String[] names = {"词汇", "语法", "阅读"};
        for (int i = 0; i < names.length; i++) {
            Type t = new Type();
            // Ids run 1 to 3 in the order of names, so grammar is id 2.
            t.setId(i + 1);
            t.setName(names[i]);
            t.setImg("/img/classify/" + (i + 1) + ".png");
            types.add(t);
        }
        PracticeList list = Robolectric.buildActivity(PracticeList.class,
                new Intent().putExtra("TypeList", types)).setup().get();
        ListView rows = list.findViewById(R.id.plvPractice_Type);
        assertTrue(PreheatTest.text(list).contains("语法"));
        // The list has a header at position 0, so 词汇 is at 1 and 语法 at 2.
        rows.performItemClick(null, 2, 2); // 语法, after the list's header row

        // Two difficulties are tapped in turn before practice starts; only the subject id is
        // asserted afterwards.
        list.check_view.findViewById(R.id.imgDifficulty3).performClick();
        list.check_view.findViewById(R.id.imgDifficulty1).performClick();
        list.check_view.findViewById(R.id.imgPractice).performClick();
        final Practice practice = PreheatTest.next(list, Practice.class);
        // typeId 2 is grammar's id, set above.
        assertEquals(2, practice.getIntent().getLongExtra("typeId", 0));
        // The question area becomes visible only once the first question has loaded.
        TestSupport.waitUntil(() -> practice.findViewById(R.id.relative).getVisibility() == View.VISIBLE);
        assertTrue(PreheatTest.text(practice).contains("She ___ to school every day."));
    }
}
