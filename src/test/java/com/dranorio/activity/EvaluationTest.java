/*
 * Opens the Evaluation menu directly and checks that both test names are listed. Row 0 must start
 * Cy_Character_Evaluation and row 1 Pioneer_Ability_Preamble. The watch-more button must open
 * MoreEvaluation, whose WebView has JavaScript on, loads nothing, and finishes on return.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The entrepreneurship evaluation menu (nothing starts it: opened by its declared intent). */
@RunWith(RobolectricTestRunner.class)
public class EvaluationTest {

    @Test
    public void menuRowsOpenTheTwoTestsAndMoreOpensTheWebPage() {
        Evaluation menu = Robolectric.buildActivity(Evaluation.class, new Intent()).setup().get();
        ListView rows = menu.findViewById(R.id.lvEvaluation);
        String text = TestSupport.screenText(rows);
        assertTrue(text, text.contains("创业性格测评") && text.contains("创业能力测评"));

        // The order must match the list: the row clicked at index i is compared with opens[i].
        Class<?>[] opens = {Cy_Character_Evaluation.class, Pioneer_Ability_Preamble.class};
        for (int i = 0; i < opens.length; i++) {
            // getNextStartedActivity removes the intent it returns, so each pass checks only what
            // its own click started.
            rows.performItemClick(rows.getChildAt(i), i, i);
            assertEquals(opens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        menu.findViewById(R.id.tvWatch_More).performClick();
        Intent more = shadowOf(menu).getNextStartedActivity();
        assertEquals(MoreEvaluation.class.getName(), more.getComponent().getClassName());

        MoreEvaluation page = Robolectric.buildActivity(MoreEvaluation.class, more).setup().get();
        WebView wv = page.findViewById(R.id.wvMoreEvaluation);
        assertTrue(wv.getSettings().getJavaScriptEnabled());
        assertNull(shadowOf(wv).getLastLoadedUrl()); // its code loads no page
        page.findViewById(R.id.imgReturn).performClick();
        assertTrue(page.isFinishing());
    }
}
