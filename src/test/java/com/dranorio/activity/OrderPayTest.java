/*
 * Tests OrderPay and supplies PaidAlipay, a Robolectric shadow of PayTask, along with the helpers
 * order and payWith that the order list test reuses. order goes through OrderInformation for a
 * certificate, may click the points switch, pays, and builds OrderPay from the intent the
 * confirmation started. payWith picks a payment row, confirms and waits for a given toast. Tests
 * cover WeChat and Alipay leaving an order unpaid, the timeout dialog leading to CertificateList,
 * recreation keeping the price with a single countdown, and the server checking a paid Alipay
 * result against its order.
 */
package com.dranorio.activity;

import static com.dranorio.activity.OrderInformationTest.confirm;
import static com.dranorio.activity.OrderInformationTest.pay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Pay an order: WeChat and Alipay answer unpaid; at timeout the certificate list opens. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

    /**
     * Test-only Alipay, installed for every test by src/test/resources/robolectric.properties (a
     * second shadow set would make a second sandbox and a second server): the stand-in's own
     * answer (cancelled) unless a test sets paid; then it pays and reports the order it was given
     * as Alipay's result does, with amount, when set, in place of the order's amount.
     */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        /**
         * When false, payV2 calls PayTask's own payV2; when true, it builds a success result
         * itself.
         */
        static boolean paid;
        /**
         * When set, for example "0.01", it replaces total_amount in the reported result so the
         * amounts no longer match.
         */
        static String amount;
        /**
         * URL-decoded order string from the latest payV2 call, recorded whether or not paid is
         * set.
         */
        static String lastOrder;
        /**
         * The PayTask instance that this shadow belongs to.
         */
        @RealObject
        private PayTask real;

        @ForType(PayTask.class)
        interface Stand {
            @Direct
            Map<String, String> payV2(String orderInfo, boolean showPayLoading);
        }

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            // Decoded so the regexes below see literal quotes and braces.
            lastOrder = URLDecoder.decode(orderInfo, StandardCharsets.UTF_8);
            if (!paid) return reflector(Stand.class, real).payV2(orderInfo, showPayLoading);
            // Keeps only the JSON object after biz_content=, up to its first closing brace, so it
            // must hold no nested object. Without a match, replaceAll returns the whole string
            // unchanged.
            String biz = lastOrder.replaceAll(".*biz_content=(\\{[^}]*\\}).*", "$1");
            if (amount != null) biz = biz.replaceAll("\"total_amount\":\"[^\"]*\"", "\"total_amount\":\"" + amount + "\"");
            Map<String, String> result = new HashMap<>();
            // Alipay's success status.
            result.put("resultStatus", "9000");
            // Adds "code":"10000" as the first member, for example {"subject":"x"} becomes
            // {"code":"10000","subject":"x"}. Replacing "{" acts on every brace, which is the
            // opening one alone as long as biz holds no other "{".
            result.put("result", "{\"alipay_trade_app_pay_response\":" + biz.replace("{", "{\"code\":\"10000\",")
                    + ",\"sign\":\"test\",\"sign_type\":\"RSA2\"}");
            return result;
        }
    }

    @After
    public void standInUnpaidAgain() {
        // Static fields outlive a test, so one that pays can't leak into the next.
        PaidAlipay.paid = false;
        PaidAlipay.amount = null;
    }

    /** Confirms an order for the certificate without extras and opens its payment screen. */
    static OrderPay order(long certificateId, boolean pointsOff) {
        OrderInformation info = confirm(certificateId);
        TestSupport.waitUntil(() -> OrderInformationTest.money(info, R.id.tvCertificate_Money) > 0);
        // Clicks the points switch once when pointsOff is true.
        if (pointsOff) info.findViewById(R.id.sbOpenDeduction).performClick();
        pay(info);
        TestSupport.waitUntil(info::isFinishing);
        // Built from the intent the confirmation started just before finishing.
        return Robolectric.buildActivity(OrderPay.class, shadowOf(info).getNextStartedActivity()).setup().get();
    }

    static void payWith(OrderPay pay, int row, String toast) {
        // The payment row has to be chosen before the confirm button is clicked.
        pay.findViewById(row).performClick();
        pay.findViewById(R.id.tvSurePay).performClick();
        TestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // Without a reset, a second payWith expecting the same text, such as two "支付失败" in a row,
        // would match the old toast at once.
        ShadowToast.reset();
    }

    @Test
    public void wechatAndAlipayLeaveTheOrderUnpaid() {
        OrderPay pay = order(2, false);
        // 13000 cents shown as 130.0.
        assertEquals("130.0", ((TextView) pay.findViewById(R.id.tvPrice)).getText().toString());
        // The countdown starts from the order's 1800 seconds, that is 30:00.
        TestSupport.waitUntil(() -> ((TextView) pay.findViewById(R.id.tvTime)).getText().toString().startsWith("29:5"));
        payWith(pay, R.id.rlWX_Pay, "支付失败");
        payWith(pay, R.id.rlAL_Pay, "支付失败");
    }

    @Test
    public void atTimeoutTheCertificateListOpens() {
        TestSupport.home("user13", "pass13x");
        // A two second time limit, so the timeout comes quickly.
        OrderPay pay = Robolectric.buildActivity(OrderPay.class, new Intent().putExtra("OutGradeNo", "202612080930000002")
                .putExtra("Amount", 18000).putExtra("Type", 2).putExtra("Time", 2)).setup().get();
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("TIME OUT!", ((TextView) pay.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted before looking for the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AddCoinTest.next(CertificateList.class));
    }

    @Test
    public void aRecreatedScreenKeepsThePriceAndCountsDownOnceWhereItWas() {
        TestSupport.home("user13", "pass13x");
        // 18050 cents, which must read "180.5".
        ActivityController<OrderPay> c = Robolectric.buildActivity(OrderPay.class, new Intent().putExtra("OutGradeNo", "202612080930000002")
                .putExtra("Amount", 18050).putExtra("Type", 2).putExtra("Time", 5)).setup();
        TextView time = c.get().findViewById(R.id.tvTime);
        // Two seconds into five.
        TestSupport.waitUntil(() -> time.getText().toString().equals("00:03"));
        c.recreate();
        TextView left = c.get().findViewById(R.id.tvTime);
        TestSupport.waitUntil(() -> left.getText().length() > 0);
        // Zero-padded mm:ss compares correctly as a string. At most 00:02 means the new screen
        // went on from the old countdown rather than restarting at 00:05.
        assertTrue(left.getText().toString(), left.getText().toString().compareTo("00:02") <= 0);
        c.recreate();
        assertEquals("180.5", ((TextView) c.get().findViewById(R.id.tvPrice)).getText().toString());
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("TIME OUT!", ((TextView) c.get().findViewById(R.id.tvTime)).getText().toString());
        // Another 1.5 s gives any countdown left by an earlier screen time to reach its own
        // timeout and show a dialog.
        long end = System.currentTimeMillis() + 1500;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        // the old screens' countdowns ended with them
        assertEquals(1, ShadowAlertDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
    }

    @Test
    public void serverVerifiesAPaidAlipayResultAgainstItsOrder() {
        PaidAlipay.paid = true;
        // Certificate 3, with the points switch clicked once.
        OrderPay pay = order(3, true);
        // A reported amount different from the order's must be refused.
        PaidAlipay.amount = "0.01";
        payWith(pay, R.id.rlAL_Pay, "支付失败");
        // The order string sent to Alipay names the certificate as its subject.
        assertTrue(PaidAlipay.lastOrder, PaidAlipay.lastOrder.contains("\"subject\":\"创业能力高级证书\""));
        PaidAlipay.amount = null;
        // With the real amount the payment succeeds and the certificate screen opens.
        payWith(pay, R.id.rlAL_Pay, "支付成功！！！");
        Intent next = AddCoinTest.next(Certificate.class);
        assertEquals(3L, next.getLongExtra("CertificateId", 0));
        payWith(pay, R.id.rlAL_Pay, "支付失败"); // already paid: no second credit
    }
}
