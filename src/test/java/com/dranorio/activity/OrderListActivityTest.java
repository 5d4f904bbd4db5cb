/*
 * Tests OrderListActivity, opened from the Mine tab through AddCoinTest.fromMine. orders() unwraps
 * the list's OrderListAdapter, row() binds the row of an order found by placement time, and show()
 * reads its state and action text. payRefused() pays through OrderPay with PaidAlipay.paid set, so
 * a failure toast must come from the server. Tests cover continue paying then cancelling, the
 * countdown after a refresh, an expired and a paid order, and the redirect to login without a
 * token. The @After resets PaidAlipay.paid, a static that payRefused sets and that outlives a
 * test.
 */
package com.dranorio.activity;

import static com.dranorio.activity.AddCoinTest.fromMine;
import static com.dranorio.activity.AddCoinTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.adapter.OrderListAdapter;
import com.dranorio.bean.OrderBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** My orders: continue paying, cancel, view the certificate; cancelled and expired orders can't be paid. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @After
    public void standInUnpaidAgain() {
        OrderPayTest.PaidAlipay.paid = false;
    }

    static OrderListAdapter orders(OrderListActivity list) {
        final ListView view = ((PullToRefreshListView) list.findViewById(R.id.plv)).getRefreshableView();
        // The adapter is set after the first load; reading it earlier gives null.
        TestSupport.waitUntil(() -> view.getAdapter() != null);
        ListAdapter adapter = view.getAdapter();
        // The pull-to-refresh ListView can wrap its adapter in a HeaderViewListAdapter once header
        // or footer views are added, so the wrapped adapter is unwrapped before the cast.
        return (OrderListAdapter) (adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /** The row of the order placed at time, bound by the list's adapter. */
    static View row(OrderListAdapter orders, String time) {
        // getView with no convertView binds a new row on each call, so the row reflects the
        // order's data at the moment of the call.
        for (int i = 0; i < orders.getCount(); i++) {
            if (((OrderBean) orders.getItem(i)).getPlace_order_time().equals(time)) return orders.getView(i, null, null);
        }
        throw new AssertionError("no order at " + time);
    }

    static String show(View row) {
        // State and action text joined by one space, such as "已完成 查看证书".
        return ((TextView) row.findViewById(R.id.tvState)).getText() + " " + ((TextView) row.findViewById(R.id.tvGo)).getText();
    }

    /** Pays with the test's paid Alipay: a failure can then only come from the server. */
    static void payRefused(Intent intent) {
        OrderPayTest.PaidAlipay.paid = true;
        // Cleared so that a null afterwards shows payV2 was never reached, meaning the server
        // refused the order before Alipay was called.
        OrderPayTest.PaidAlipay.lastOrder = null;
        OrderPayTest.payWith(Robolectric.buildActivity(OrderPay.class, intent).setup().get(), R.id.rlAL_Pay, "支付失败");
        assertNull(OrderPayTest.PaidAlipay.lastOrder);
    }

    @Test
    public void continuePayingThenCancelAndTheOrderCanNoLongerBePaid() {
        // Places a fresh order for certificate 2, which becomes the newest order at position 0.
        OrderPayTest.order(2, false);
        OrderListAdapter orders = orders(fromMine(R.id.tvMyOrders, OrderListActivity.class));
        OrderBean newest = (OrderBean) orders.getItem(0);
        View row = orders.getView(0, null, null);
        // tvState carries the mm:ss left after its label, so a fresh 30 minute order shows 29:5x.
        assertTrue(show(row), show(row).matches("待支付 29:5\\d 继续支付"));
        assertEquals("创业能力中级证书 ￥130.0", newest.getName() + " " + ((TextView) row.findViewById(R.id.tvAmount)).getText());

        row.findViewById(R.id.tvGo).performClick();
        Intent pay = next(OrderPay.class);
        assertEquals(newest.getOrderNo(), pay.getStringExtra("OutGradeNo"));
        // 130 in cents.
        assertEquals(13000, pay.getIntExtra("Amount", 0));

        // Cancels through the same bound row. Row 0 is then bound again to read the new state.
        row.findViewById(R.id.tvCancel).performClick();
        TestSupport.waitUntil(() -> "取消订单成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已取消 订单已取消", show(orders.getView(0, null, null)));
        // The payment intent captured before cancelling is now refused.
        payRefused(pay);
    }

    @Test
    public void afterARefreshTheOrdersStillCountDownOnceASecond() {
        OrderPayTest.order(2, false);
        OrderListActivity list = fromMine(R.id.tvMyOrders, OrderListActivity.class);
        OrderListAdapter first = orders(list);
        // Triggers the reload directly with a null view. The reload installs a new adapter, which
        // the next line detects by identity.
        list.onPullDownToRefresh(null);
        TestSupport.waitUntil(() -> orders(list) != first);
        OrderBean newest = (OrderBean) orders(list).getItem(0);
        int before = newest.getSurplus_time();
        long end = System.currentTimeMillis() + 3000;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
        // Three seconds allow a drop of 3, plus 1 for timing. A larger drop means more than one
        // tick per second on the same order.
        assertTrue(before - newest.getSurplus_time() + " seconds gone in 3", before - newest.getSurplus_time() <= 4);
    }

    @Test
    public void paidOrderShowsItsCertificateAndAnExpiredOneIsCancelled() {
        OrderListAdapter orders = orders(fromMine(R.id.tvMyOrders, OrderListActivity.class));
        // An unpaid order whose payment time has run out is listed as cancelled.
        View expired = row(orders, "2026-12-08 09:30:00");
        assertEquals("已取消 订单已取消", show(expired));
        // A payment intent built by hand for that order's number, at 18000 cents (180), is refused
        // as well.
        payRefused(new Intent().putExtra("OutGradeNo", "202612080930000002").putExtra("Amount", 18000)
                .putExtra("Type", 2).putExtra("Time", 600));

        View paid = row(orders, "2026-12-03 09:15:00");
        assertEquals("已完成 查看证书", show(paid));
        paid.findViewById(R.id.tvGo).performClick();
        Intent view = next(Certificate.class);
        // Certificate 1 is the one that OrderInformationTest finds already paid.
        assertEquals(1L, view.getLongExtra("CertificateId", 0));
        TextView name = Robolectric.buildActivity(Certificate.class, view).setup().get().findViewById(R.id.tvName);
        // The certificate name is filled in after the screen's request returns.
        TestSupport.waitUntil(() -> name.getText().length() > 0);
        assertEquals("用户13-创业能力初级证书", name.getText().toString());
    }

    @Test
    public void withoutALoginTheListSendsToLogin() {
        // Stays logged in on the home screen but without a token.
        TestSupport.home("user13", "pass13x").getSharedPreferences("USER", 0).edit().remove("newToken").commit();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // only what the list starts counts
        }
        Robolectric.buildActivity(OrderListActivity.class).setup();
        // Peeks rather than takes, so the assertion below can read the same intent.
        TestSupport.waitUntil(() -> app.peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
