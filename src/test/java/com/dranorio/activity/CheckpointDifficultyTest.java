package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.bean.PracticeLevelBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pick a level: tiers open up to the user's progress; a level above it is refused. */
@RunWith(RobolectricTestRunner.class)
public class CheckpointDifficultyTest {

    /** Opens the level screen from the home grid and waits for its five tiers. */
    static CheckpointDifficulty levels() {
        final CheckpointDifficulty levels = PreheatTest.next(PreheatTest.grid(1), CheckpointDifficulty.class);
        final ListView list = levels.findViewById(R.id.lvPractice_Level);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        return levels;
    }

    /** Taps the tier at position as a user does. */
    static void tap(CheckpointDifficulty levels, int position) {
        ListView list = levels.findViewById(R.id.lvPractice_Level);
        list.getAdapter().getView(position, null, list).findViewById(R.id.llPrimary).performClick();
    }

    static boolean open(CheckpointDifficulty levels, int position) {
        ListView list = levels.findViewById(R.id.lvPractice_Level);
        return ((PracticeLevelBean) list.getAdapter().getItem(position)).isOpen();
    }

    @Test
    public void tiersOpenUpToTheProgressAndAnOpenTierStartsPractice() {
        CheckpointDifficulty levels = levels();
        // user09 is seeded at 青铜 (level 1); passing it in PracticeTest unlocks 白银.
        assertTrue(PreheatTest.text(levels).contains("当前已解锁："));
        assertTrue(open(levels, 0));
        assertTrue(open(levels, 1));
        assertFalse(open(levels, 4));
        tap(levels, 1);
        assertEquals(1, PreheatTest.next(levels, Practice.class).getIntent().getIntExtra("Level", -1));
    }

    @Test
    public void aLevelAboveTheProgressIsRefused() {
        CheckpointDifficulty levels = levels();
        tap(levels, 4);
        for (Intent i; (i = shadowOf(levels).getNextStartedActivity()) != null; ) {
            assertNotEquals(Practice.class.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
        }

        // The server refuses the questions of a locked level too: the answer sheet stays hidden.
        Practice practice = Robolectric.buildActivity(Practice.class,
                new Intent().putExtra("Level", 4)).setup().get();
        long end = System.currentTimeMillis() + 1500;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(View.GONE, practice.findViewById(R.id.relative).getVisibility());
    }
}
