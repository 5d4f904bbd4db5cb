/*
 * Runs the level test list against the test server through Robolectric. openList logs in and waits
 * for the list's three rows. pay takes a paid row through the unit choice in the rule dialog and
 * then the fee confirmation. Each test sets the balances on the server, taps a row, and checks
 * which activity starts next and what balance the server reports afterwards.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The level tests list with its entry fee, paid from the balance the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class TestListActivityTest {

    /** Logs in as user11 and opens the list as the home grid's "在线考试" does after its gate. */
    static TestListActivity openList() {
        // The logged-in home activity serves only as the context of the intent, so the list opens
        // the way it does from the home grid.
        MasterActivity home = TestSupport.home("user11", "pass11x");
        final TestListActivity list = Robolectric.buildActivity(TestListActivity.class,
                new Intent(home, TestListActivity.class)).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.lv);
        // The adapter is filled after the server answers, so rows are tapped only once all three
        // have arrived.
        TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        ExamsHelp.drainStarts(list);
        return list;
    }

    /** Taps a paid row, picks the unit in TestRuleDialog and confirms the fee. */
    static void pay(TestListActivity list, int row, int unitId, String confirm) {
        shadowOf((ListView) list.findViewById(R.id.lv)).performItemClick(row);
        // The rule dialog is found by its text "总题数". The unit id picks which balance pays, such
        // as R.id.tv_integral or R.id.tv_coin.
        View rule = ExamsHelp.waitDialog("总题数");
        rule.findViewById(unitId).performClick();
        rule.findViewById(R.id.start_exam_btn).performClick();
        // The confirm text names the fee and its currency, so each caller passes its own, for
        // example "考试需缴纳100积分" for row 1.
        ExamsHelp.click(ExamsHelp.waitDialog(confirm), "确定");
    }

    @Test
    public void aFreeTestOpensAtOnceAndAPaidOneAfterTheFee() {
        TestListActivity list = openList();
        String screen = TestSupport.screenText(list.getWindow().getDecorView());
        // The first argument makes a failure show the whole screen text.
        assertTrue(screen, screen.contains("每个等级答对及格题数即为通过") && screen.contains("0/3"));
        // Row 0 costs nothing, so TestActivity starts at once, with no dialog and no wait.
        shadowOf((ListView) list.findViewById(R.id.lv)).performItemClick(0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());

        // User 11 is given 150 points and 0 coins. The 100-point fee leaves 150 - 100 = 50, which
        // is checked below.
        ExamsHelp.setBalance(11, 150, 0);
        pay(list, 1, R.id.tv_integral, "考试需缴纳100积分");
        // The start waits for the server to take the fee, so the check polls instead of reading
        // the queue at once.
        TestSupport.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(TestActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(50, ExamsHelp.integral(11));
    }

    @Test
    public void aFeeLargerThanTheBalanceOffersTheTopUp() {
        final TestListActivity list = openList();
        // 150 points and 5 coins. Row 2 costs 20 coins, and 5 < 20 brings up the top-up question.
        ExamsHelp.setBalance(11, 150, 5);
        pay(list, 2, R.id.tv_coin, "考试需缴纳20云币");
        ExamsHelp.click(ExamsHelp.waitDialog("当前云币不足抵扣测试费用，是否前去充值？"), "去充值");
        TestSupport.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(AddCoin.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Only the coin fee was asked for and it was not paid, so the points stay at 150.
        assertEquals(150, ExamsHelp.integral(11));
    }

    @Test
    public void anExpiredLoginGoesBackToTheLoginScreen() {
        MasterActivity home = TestSupport.home("user11", "pass11x");
        ExamsHelp.drainStarts(home);
        // The bad token is stored before the list is built, so the list's first request uses it
        // and sends the user back to login with no rows shown.
        home.getSharedPreferences("USER", 0).edit().putString("newToken", "expired").commit();
        TestListActivity list = Robolectric.buildActivity(TestListActivity.class,
                new Intent(home, TestListActivity.class)).setup().get();
        TestSupport.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ((ListView) list.findViewById(R.id.lv)).getChildCount());
    }
}
