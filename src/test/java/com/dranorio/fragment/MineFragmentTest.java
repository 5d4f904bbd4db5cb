package com.dranorio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.activity.Achievement;
import com.dranorio.activity.CommissionRecord;
import com.dranorio.activity.MasterActivity;
import com.dranorio.activity.NoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "Mine" tab shows the server's profile, and its menu rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /** Logs in as user08 and opens the Mine tab; returns the tab's view. */
    static View mineTab(MasterActivity master) {
        master.findViewById(R.id.master_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : master.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.getView();
        }
        throw new AssertionError("no Mine tab");
    }

    /** Logs in as user08, taps a row of the Mine tab and returns the intent of the screen it opens. */
    public static Intent fromMineTab(int row, Class<?> screen) {
        MasterActivity master = TestSupport.home("user08", "pass08x");
        mineTab(master).findViewById(row).performClick();
        Intent next;
        do {
            next = shadowOf(master).getNextStartedActivity();
        } while (!screen.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** The class names of the activities started so far, in order. */
    static String started(android.app.Activity activity) {
        StringBuilder sb = new StringBuilder();
        Intent i;
        while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
            if (i.getComponent() != null) sb.append(i.getComponent().getShortClassName()).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void showsProfileAndEveryRowOpensItsScreen() {
        MasterActivity master = TestSupport.home("user08", "pass08x");
        View tab = mineTab(master);
        TestSupport.waitUntil(() -> ((TextView) tab.findViewById(R.id.username)).getText().length() > 0);
        // The name is the server's (the edit-profile test may have changed it), kept for the other screens too.
        assertEquals(master.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("Name", null),
                ((TextView) tab.findViewById(R.id.username)).getText().toString());
        assertEquals(8L, master.getSharedPreferences("USER", Context.MODE_PRIVATE).getLong("User_Id", 0));
        assertTrue(((TextView) tab.findViewById(R.id.tv_nickname)).getText().toString().matches(".+ LV\\d"));
        started(master);

        int[] ids = {R.id.tvAchievement, R.id.tvHome_Achievement, R.id.imgMore, R.id.dvNotice, R.id.llCommission};
        Class<?>[] screens = {Achievement.class, Achievement.class, NoticeActivity.class, NoticeActivity.class, CommissionRecord.class};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(tab.findViewById(ids[i]).performClick());
            assertEquals(screens[i].getName(), shadowOf(master).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rejectedLoginClearsSessionAndOpensLogin() {
        MasterActivity master = TestSupport.home("user08", "pass08x");
        master.getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("newToken", "expired").commit();
        mineTab(master);
        TestSupport.waitUntil(master::isFinishing);
        assertTrue(started(master).contains(".activity.LoginActivity"));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).contains("newToken"));
    }
}
