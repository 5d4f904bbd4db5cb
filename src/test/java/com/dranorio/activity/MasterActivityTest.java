/*
 * Logs in and taps each of the five bottom tabs in turn, checking after each tap that exactly one
 * fragment is visible, that it has that tab's class and that its view is on screen.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.EvaluationFragment;
import com.dranorio.fragment.LiveBroadcastFragment;
import com.dranorio.fragment.MainFragment;
import com.dranorio.fragment.MineFragment;
import com.dranorio.fragment.TrainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen after login: each of the five tabs shows its fragment. */
@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

    @Test
    public void eachTabShowsItsFragment() {
        MasterActivity master = TestSupport.home("demo_user", "demo123");

        int[] tabs = {R.id.master_tab_main, R.id.master_tab_train, R.id.master_tab_live,
                R.id.master_tab_evaluation, R.id.master_tab_mine};
        // Listed in the same order as tabs, so index i pairs each tab with its fragment.
        Class<?>[] shown = {MainFragment.class, TrainFragment.class, LiveBroadcastFragment.class,
                EvaluationFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            master.findViewById(tabs[i]).performClick();
            // Runs the queued fragment transactions the tap started before the fragments are
            // inspected.
            shadowOf(Looper.getMainLooper()).idle();
            int visible = 0;
            for (Fragment f : master.getSupportFragmentManager().getFragments()) {
                // Hidden fragments stay in the manager, so only visible ones are counted.
                if (f.isVisible()) {
                    visible++;
                    assertEquals(shown[i], f.getClass());
                    assertTrue(f.getView().isShown());
                }
            }
            // Fails if a previous tab's fragment is still visible beside the new one.
            assertEquals(1, visible);
        }
    }
}
