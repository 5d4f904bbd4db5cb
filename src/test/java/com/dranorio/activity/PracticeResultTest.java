/*
 * Opens the oldest practice history row and checks its result screen. The screen shows a failing
 * score against the 60/100 pass mark and a grid of numbered cells coloured by each question's
 * outcome.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Practice result, opened from a practice history row (which passes the record's id). */
@RunWith(RobolectricTestRunner.class)
public class PracticeResultTest {

    @Test
    public void aHistoryRowOpensItsScoredResult() {
        TestSupport.home("user09", "pass09x");
        PracticeHistory history = PracticeHistoryTest.history();
        GridView rows = history.findViewById(R.id.plvPractice);
        // The last row is the oldest record, because the history lists newest first.
        int oldest = rows.getAdapter().getCount() - 1; // seeded: apple wrong, "I am" right, "book" not answered
        rows.performItemClick(null, oldest, oldest);

        final PracticeResult result = PreheatTest.next(history, PracticeResult.class);
        TestSupport.waitUntil(() -> PreheatTest.text(result).contains("未达到合格分数，继续加油！"));
        String shown = PreheatTest.text(result);
        // One right of three gives 33.3% and a score of 33, below the 60 pass mark.
        assertTrue(shown, shown.contains("33\n") && shown.contains("33.3%") && shown.contains("60/100"));

        // Each question's cell: wrong, right, not answered.
        GridView cells = result.findViewById(R.id.gsResult);
        // Expected colour per cell in question order: wrong, right, not answered.
        int[] colors = {R.color.option_error, R.color.option_right, R.color.gray};
        for (int i = 0; i < colors.length; i++) {
            // getView with a null convertView builds each cell fresh, without needing the grid
            // laid out.
            TextView cell = cells.getAdapter().getView(i, null, cells).findViewById(R.id.tvOption);
            // Cells are labelled 1, 2, 3 by question position.
            assertEquals(String.valueOf(i + 1), cell.getText().toString());
            assertEquals(result.getResources().getColor(colors[i]), cell.getCurrentTextColor());
        }
    }
}
