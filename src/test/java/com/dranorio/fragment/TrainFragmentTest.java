/*
 * Logs in, switches to the training tab and checks that each of its three cards, in order, starts
 * its own activity.
 */
package com.dranorio.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.activity.MasterActivity;
import com.dranorio.activity.NationalTrainingActivity;
import com.dranorio.activity.OrganiztionShowActivity;
import com.dranorio.activity.PkPersonalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The training tab's three cards, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class TrainFragmentTest {

    @Test
    public void eachCardOpensItsScreen() {
        MasterActivity master = TestSupport.home("user10", "pass10x");
        master.findViewById(R.id.master_tab_train).performClick();
        // Idling lets the tab's fragment and the RecyclerView bind and lay out their cards.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = master.findViewById(R.id.recyclerview);
        assertEquals("个人竞技\n组织竞技\n全国竞技\n", TestSupport.screenText(cards));
        Class<?>[] opens = {PkPersonalActivity.class, OrganiztionShowActivity.class, NationalTrainingActivity.class};
        for (int i = 0; i < opens.length; i++) {
            // findViewHolderForAdapterPosition gives null for a card that is not laid out, so all
            // three cards must fit on screen.
            cards.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.train_fragment_adapter_linear).performClick();
            assertEquals(opens[i].getName(), shadowOf(master).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
