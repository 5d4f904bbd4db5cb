/*
 * Pays for a live reservation. payment() walks from the live search through the reservation detail
 * to the payment screen. pay() clears the order recorded by OrderPayTest.PaidAlipay, picks one
 * pay-method row, taps confirm and waits. The first test pays once by WeChat and once by Alipay.
 * It checks that the Alipay order carries the server's amount and subject, that no toast appears
 * and that the screen stays open. The second test pays for an unknown reservation id and expects
 * no order to be recorded.
 */
package com.dranorio.activity;

import static com.dranorio.activity.AddCoinTest.idle;
import static com.dranorio.activity.AddCoinTest.text;
import static com.dranorio.activity.CurrentlyLiveBroadcastActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Pay for a live reservation, found in the live search and booked on PreListDetailActivity:
 * the server makes the order from its own price, the payment answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /** Searches the live tab for the lecturer, opens their reservation and taps 预约. */
    static PaymentActivity payment(String lecturer) {
        // The lecturer's name typed below searches the reservations, whose results fill the
        // recycler view.
        LiveBroadcastSearchActivity s = LiveBroadcastSearchActivityTest.search();
        ((EditText) s.findViewById(R.id.et_search)).setText(lecturer);
        RecyclerView reserves = s.findViewById(R.id.recycler_view);
        // Results arrive after the text is set, so the test polls until at least one row exists
        // before it clicks the first one.
        TestSupport.waitUntil(() -> reserves.getChildCount() > 0);
        reserves.getChildAt(0).performClick();
        // next() from CurrentlyLiveBroadcastActivityTest supplies the intent that the row click
        // recorded.
        PreListDetailActivity detail = Robolectric.buildActivity(PreListDetailActivity.class, next(s)).setup().get();
        // The buy button is tapped only after the detail shows the reservation suffix in its
        // title.
        TestSupport.waitUntil(() -> text(detail).contains("（预约）"));
        detail.findViewById(R.id.ll_buy).performClick();
        return Robolectric.buildActivity(PaymentActivity.class, next(detail)).setup().get();
    }

    static void pay(PaymentActivity payment, int row) {
        // The field is static and shared, so it is cleared first; a null afterwards means this tap
        // produced no order.
        OrderPayTest.PaidAlipay.lastOrder = null;
        payment.findViewById(row).performClick();
        payment.findViewById(R.id.tvSurePay).performClick();
        // AddCoinTest.idle gives the work triggered by the confirm tap time to run before the
        // caller checks its results.
        idle(1000);
    }

    @Test
    public void reservationOrderIsMadeByTheServerAndLeftUnpaid() {
        PaymentActivity payment = payment("李航");
        // The label, the amount and the following text sit on separate lines of the collected
        // screen text.
        assertTrue(text(payment), text(payment).contains("支付金额：￥\n9\n"));
        // Cleared so that shownToastCount below counts only toasts raised by the two payments.
        ShadowToast.reset();
        pay(payment, R.id.rlWX_Pay);
        // The Alipay payment comes second, and pay() resets lastOrder, so the order checked below
        // belongs to this tap alone.
        pay(payment, R.id.rlAL_Pay);
        String order = OrderPayTest.PaidAlipay.lastOrder;
        // The order shows the amount with two decimals, even though the screen shows 9.
        assertTrue(order, order.contains("\"total_amount\":\"9.00\",\"subject\":\"创业融资实战（预约）\""));
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(payment.isFinishing());
    }

    @Test
    public void unknownReservationGetsNoOrder() {
        TestSupport.home("user13", "pass13x");
        // Builds the payment screen directly with a String id of 999, skipping the search; only
        // the login comes first.
        pay(Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("id", "999")).setup().get(), R.id.rlAL_Pay);
        assertNull(OrderPayTest.PaidAlipay.lastOrder);
    }
}
