/*
 * Reaches the recharge screen through the Mine tab's points record and reads the balance and the
 * four packages it lists. It checks that paying with nothing chosen is refused by a toast. It then
 * checks that paying for the first package with the default method shows no toast, keeps the
 * screen open and leaves the balance that a newly built screen reads unchanged. The helpers are
 * package-level statics, so other tests here can reuse them.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recharge points: the packages and balance come from the server; WeChat answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AddCoinTest {

    /** Logs in as user13, opens the Mine tab, clicks row there and returns the screen it starts. */
    static <T extends Activity> T fromMine(int row, Class<T> screen) {
        MasterActivity master = TestSupport.home("user13", "pass13x");
        master.findViewById(R.id.master_tab_mine).performClick();
        // Runs the looper for a second of wall time after the tab switch, so MineFragment has its
        // view before the row inside it is clicked.
        idle(1000);
        // Only a MineFragment gets the click; if none is found, started fails because no matching
        // intent was started.
        for (Fragment f : master.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) f.getView().findViewById(row).performClick();
        }
        return started(screen);
    }

    /** The next started intent for this screen, skipping the others. */
    static Intent next(Class<?> screen) {
        Intent next;
        // Pops intents off the application's started-activity queue and drops those for other
        // screens or with no component. It stops at the first one naming the wanted class, or when
        // the queue is empty, which fails the assertion.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null
                || !next.getComponent().getClassName().equals(screen.getName())));
        assertNotNull(screen.getSimpleName() + " started", next);
        return next;
    }

    /** Sets up the next started screen of this class. */
    static <T extends Activity> T started(Class<T> screen) {
        return Robolectric.buildActivity(screen, next(screen)).setup().get();
    }

    static void idle(long ms) {
        // The condition turns true only after the deadline, so this runs the main looper for ms of
        // wall time; because waitUntil gives up after ten seconds, an ms above about 10000 fails.
        long end = System.currentTimeMillis() + ms;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
    }

    static String text(Activity a) {
        return TestSupport.screenText(a.getWindow().getDecorView());
    }

    static String balance(final Activity a) {
        final GridView grid = a.findViewById(R.id.gv);
        // The grid gets its adapter once the package reply is handled; the extra idle then runs
        // whatever else the looper still holds before the balance text is read.
        TestSupport.waitUntil(() -> grid.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(R.id.tvMyCoin)).getText().toString();
    }

    @Test
    public void rechargePointsFromPointsRecordStaysUnpaid() {
        CoinRecord record = fromMine(R.id.relative_coin, CoinRecord.class);
        record.findViewById(R.id.tvAddCoin).performClick();
        AddCoin add = started(AddCoin.class);
        String points = balance(add);
        assertTrue(points.matches("\\d+"));
        assertTrue(text(add), text(add).contains("6.0元\n60积分\n30.0元\n300积分\n68.0元\n680积分\n128.0元\n1280积分"));

        add.findViewById(R.id.tvSurePay).performClick();
        assertEquals("请选择金额", ShadowToast.getTextOfLatestToast());

        GridView grid = add.findViewById(R.id.gv);
        // Clicking position 0 selects the first package, the 6.0 one worth 60 points.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Counting toasts before paying lets the check after the 800 ms wait show that paying
        // posted none.
        int toasts = ShadowToast.shownToastCount();
        add.findViewById(R.id.tvSurePay).performClick(); // WeChat, the default
        idle(800);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(add.isFinishing());
        // A newly built AddCoin fetches the balance again, so an equal number shows the unpaid
        // order added no points.
        assertEquals(points, balance(Robolectric.buildActivity(AddCoin.class).setup().get()));
    }
}
