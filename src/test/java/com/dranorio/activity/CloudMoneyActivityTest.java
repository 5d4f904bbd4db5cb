/*
 * Opens the cloud coin screen from the mine page and checks the balance and the recharge options.
 * It then picks the second amount, chooses Alipay and confirms. Because the payment is not
 * completed, a newly built screen must show the same balance.
 */
package com.dranorio.activity;

import static com.dranorio.activity.AddCoinTest.balance;
import static com.dranorio.activity.AddCoinTest.fromMine;
import static com.dranorio.activity.AddCoinTest.idle;
import static com.dranorio.activity.AddCoinTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.dranorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recharge cloud coins: the Alipay stand-in cancels, so nothing is credited. */
@RunWith(RobolectricTestRunner.class)
public class CloudMoneyActivityTest {

    @Test
    public void alipayRechargeLeftUnpaidCreditsNothing() {
        CloudMoneyActivity money = fromMine(R.id.relative_footprint, CloudMoneyActivity.class);
        String coins = balance(money);
        // The balance must be digits only, since it is embedded in the expected screen text below.
        assertTrue(coins.matches("\\d+"));
        assertTrue(text(money), text(money).contains("明细\n我的云币：\n" + coins + "\n选择充值金额\n6.0元\n60云币\n30.0元\n300云币"));

        GridView grid = money.findViewById(R.id.gv);
        // Position 1 is the second amount, 30.0元 for 300云币.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        money.findViewById(R.id.rlAL_Pay).performClick();
        money.findViewById(R.id.tvSurePay).performClick();
        // idle(1000) gives the payment flow time to return before the balance is read again.
        idle(1000);

        // A new screen loads the balance anew instead of reusing this screen's view.
        assertEquals(coins, balance(Robolectric.buildActivity(CloudMoneyActivity.class).setup().get()));
    }
}
