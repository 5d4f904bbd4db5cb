/*
 * Tests OrderInformation, the certificate order confirmation, and exports the helpers confirm, pay
 * and money that the order, payment and organization tests reuse. confirm logs in as user13 and
 * opens the screen for a certificate id, pay sends a first click to the pay button, and money
 * parses a ￥ amount from a TextView. The first test checks the price breakdown, the paper copy and
 * points switches, the required contact fields and the extras handed to OrderPay. The second
 * checks the toasts for an unknown and for an already paid certificate.
 */
package com.dranorio.activity;

import static com.dranorio.activity.AddCoinTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.util.CommonFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Certificate order confirmation, opened as the exam result screens open it (extra "id"). */
@RunWith(RobolectricTestRunner.class)
public class OrderInformationTest {

    static OrderInformation confirm(long certificateId) {
        // Logs in first, so the order belongs to user13.
        TestSupport.home("user13", "pass13x");
        return Robolectric.buildActivity(OrderInformation.class,
                new Intent().putExtra("id", certificateId)).setup().get();
    }

    /** Clicks pay as a first click: isFastClick's last click time is a static that outlives a test. */
    static void pay(OrderInformation info) {
        ReflectionHelpers.setStaticField(CommonFunction.class, "lastClickTime", -1000L);
        info.findViewById(R.id.tvSurePay).performClick();
    }

    static int money(OrderInformation info, int id) {
        // Strips ￥ and parses an int, so "￥-20" gives -20. Text with a decimal point such as
        // "130.0" would throw NumberFormatException, so this only reads whole amounts.
        return Integer.parseInt(((TextView) info.findViewById(id)).getText().toString().replace("￥", ""));
    }

    @Test
    public void paperCopyNeedsAnAddressThenTheOrderGoesToPayment() {
        final OrderInformation info = confirm(2);
        // The certificate fee reads 0 until the server's price arrives.
        TestSupport.waitUntil(() -> money(info, R.id.tvCertificate_Money) > 0);
        // Subtotal and total are 150 - 20 + 0 + 0 = 130.
        assertTrue(text(info), text(info).contains("创业能力中级证书\n通过中级认证考试后可申领，电子证书永久有效。\n"
                + "证书费用\n￥150\n绑定人(测试用户)\n￥-20\n积分抵扣\n￥0\n纸质证书工本费\n￥0\n小计\n￥130\n合计：\n￥130"));

        // The paper copy switch adds the 50 fee checked two lines down.
        info.findViewById(R.id.sbOpenCost).performClick();
        info.findViewById(R.id.sbOpenDeduction).performClick();
        assertEquals(50, money(info, R.id.tvCostMoney));
        int total = money(info, R.id.tvSumMoney);
        // 180 is 150 - 20 + 50. The points deduction is added exactly as shown, so a negative
        // deduction lowers the total.
        assertEquals(180 + money(info, R.id.tvCoinDeductionMoney), total);
        pay(info);
        // With a paper copy the contact fields are required, so pay stops at a toast and the
        // screen stays open.
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) info.findViewById(R.id.etContacts)).setText("张三");
        ((EditText) info.findViewById(R.id.etContactPhone)).setText("13912345678");
        ((EditText) info.findViewById(R.id.etContactAddress)).setText("星河大学3号楼201");
        pay(info);
        // The screen finishes once it has started OrderPay.
        TestSupport.waitUntil(info::isFinishing);
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(OrderPay.class.getName(), next.getComponent().getClassName());
        // Amount is in cents; a total of 180 gives 18000.
        assertEquals(total * 100, next.getIntExtra("Amount", 0));
        assertEquals(2, next.getIntExtra("Type", 0));
        // Time is 1800 seconds, the 30:00 countdown, with a delta of 2 for the seconds spent
        // before the intent is built.
        assertEquals(1800, next.getIntExtra("Time", 0), 2);
        assertTrue(next.getStringExtra("OutGradeNo").matches("\\d{18}"));
    }

    @Test
    public void unknownOrAlreadyPaidCertificateIsRefused() {
        confirm(99);
        TestSupport.waitUntil(() -> "证书不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Built without confirm, so it reuses the login made by confirm(99).
        Robolectric.buildActivity(OrderInformation.class, new Intent().putExtra("id", 1L)).setup();
        TestSupport.waitUntil(() -> "该证书已缴费".equals(ShadowToast.getTextOfLatestToast()));
    }
}
