package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Warm-up and its end screen, reached from the home grid; helpers for the practice tests. */
@RunWith(RobolectricTestRunner.class)
public class PreheatTest {

    /** Logs in as user09 and taps the home grid cell at position. */
    static MasterActivity grid(int position) {
        MasterActivity master = TestSupport.home("user09", "pass09x");
        AdapterView<?> grid = master.findViewById(R.id.gfsv);
        grid.performItemClick(null, position, position);
        return master;
    }

    /** Opens the activity that from started next (past any permission request), as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the option row at position. */
    static void pick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String text(Activity a) {
        return TestSupport.screenText(a.getWindow().getDecorView());
    }

    @Test
    public void warmUpRunsThroughItsQuestionsToTheEndScreen() {
        final Preheat preheat = next(grid(0), Preheat.class);
        TestSupport.waitUntil(() -> text(preheat).contains("apple"));
        assertTrue(text(preheat).contains("1/3"));
        preheat.findViewById(R.id.tvNext).performClick();
        assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());

        ListView options = preheat.findViewById(R.id.lvOption);
        pick(options, 0); // 香蕉: wrong, the analysis shows
        assertTrue(text(preheat).contains("apple 意为“苹果”。"));
        preheat.findViewById(R.id.tvNext).performClick();
        TestSupport.waitUntil(() -> text(preheat).contains("She ___ to school every day."));
        assertTrue(text(preheat).contains("2/3"));
        pick(options, 1);
        View next = preheat.findViewById(R.id.tvNext);
        next.performClick();
        if (next.isEnabled()) next.performClick(); // a quick second tap, which a disabled button doesn't take
        TestSupport.waitUntil(() -> text(preheat).contains("3/3"));
        assertFalse(preheat.isFinishing());
        pick(options, 1);
        shadowOf(next).checkedPerformClick(); // enabled again for the new question
        TestSupport.waitUntil(preheat::isFinishing);

        PreheatResult end = next(preheat, PreheatResult.class);
        end.findViewById(R.id.tvGo).performClick();
        next(end, CheckpointDifficulty.class);
        assertTrue(end.isFinishing());
    }

    @Test
    public void theHornStaysStillWhenTheVoiceCannotBeLoaded() {
        final Preheat preheat = next(grid(0), Preheat.class);
        TestSupport.waitUntil(() -> text(preheat).contains("apple"));
        preheat.findViewById(R.id.imgRead).performClick(); // no voice to be had: nothing plays
        preheat.findViewById(R.id.imgRead).performClick();
        assertTrue(text(preheat).contains("1/3"));
    }
}
