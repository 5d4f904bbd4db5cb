package com.dranorio.activity;

import static com.dranorio.activity.AddCoinTest.idle;
import static com.dranorio.activity.AddCoinTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * G9 pay for a live reservation, opened as PreListDetailActivity opens it (extras id and price):
 * the server makes the order from its own price, the payment answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    static PaymentActivity payment(String id) {
        TestSupport.home("user13", "pass13x");
        return Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("id", id).putExtra("price", 30)).setup().get();
    }

    static void pay(PaymentActivity payment, int row) {
        OrderPayTest.PaidAlipay.lastOrder = null;
        payment.findViewById(row).performClick();
        payment.findViewById(R.id.tvSurePay).performClick();
        idle(1000);
    }

    @Test
    public void reservationOrderIsMadeByTheServerAndLeftUnpaid() {
        PaymentActivity payment = payment("301");
        assertTrue(text(payment), text(payment).contains("支付金额：￥\n30\n"));
        ShadowToast.reset();
        pay(payment, R.id.rlWX_Pay);
        pay(payment, R.id.rlAL_Pay);
        String order = OrderPayTest.PaidAlipay.lastOrder;
        assertTrue(order, order.contains("\"total_amount\":\"30.00\",\"subject\":\"直播预约：大学生创业第一课\""));
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(payment.isFinishing());
    }

    @Test
    public void unknownReservationGetsNoOrder() {
        pay(payment("999"), R.id.rlAL_Pay);
        assertNull(OrderPayTest.PaidAlipay.lastOrder);
    }
}
