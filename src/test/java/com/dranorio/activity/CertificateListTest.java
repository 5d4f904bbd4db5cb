/*
 * Tests the certificate list opened from the home grid, covering each pay state of a certificate
 * row and the empty case. The open helpers log in, tap grid item 6 and build the started activity,
 * then wait until the header count text is filled. ExamsHelp.certs changes the pay state between
 * opens, so each state needs a fresh open.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My certificates, unpaid, pending and paid, opened from the home grid's "证书". */
@RunWith(RobolectricTestRunner.class)
public class CertificateListTest {

    /**
     * Defaults to user11, the account whose certificate ExamsHelp.certs(11, ...) changes.
     */
    static CertificateList open() {
        return open("user11", "pass11x");
    }

    /** Opens the list from the home tab's grid and waits for it to load. */
    static CertificateList open(String user, String password) {
        MasterActivity home = TestSupport.home(user, password);
        // Clears intents started during login so getNextStartedActivity returns the list's intent.
        ExamsHelp.drainStarts(home);
        shadowOf((GridView) home.findViewById(R.id.gfsv)).performItemClick(6);
        CertificateList list = Robolectric.buildActivity(CertificateList.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TestSupport.waitUntil(() -> ((android.widget.TextView) list.findViewById(R.id.tvHaveCertificate)).getText().length() > 0);
        // One more idle of the main looper lets work posted after the header text was set run
        // before the rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void eachPayStateShowsAndLeadsItsOwnWay() {
        // Passing the first exam gives user11 a certificate that is still unpaid.
        ExamResultTest.passFirstExam();
        CertificateList list = open();
        ListView lv = (ListView) list.findViewById(R.id.lvCertificate);
        String screen = TestSupport.screenText(list.getWindow().getDecorView());
        assertTrue(screen, screen.contains("您已考取的证书列表") && screen.contains("商务英语初级证书") && screen.contains("申领缴费"));
        // Clicking an unpaid row only toasts; the pay button inside the row is what opens the
        // order screen.
        shadowOf(lv).performItemClick(0);
        assertEquals("您还暂未购买证书，请先支付", ShadowToast.getTextOfLatestToast());
        ExamsHelp.click(lv, "申领缴费");
        assertEquals(OrderInformation.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // With pay state 2 the row shows 待付款 and leads to OrderPay with the order number and a
        // positive time.
        ExamsHelp.certs(11, 2);
        list = open();
        ExamsHelp.click(list.findViewById(R.id.lvCertificate), "待付款");
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderPay.class.getName(), pay.getComponent().getClassName());
        assertEquals("T11", pay.getStringExtra("OutGradeNo"));
        assertTrue(pay.getIntExtra("Time", 0) > 0);

        // With pay state 1 a row click opens the certificate itself.
        ExamsHelp.certs(11, 1);
        list = open();
        shadowOf((ListView) list.findViewById(R.id.lvCertificate)).performItemClick(0);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Certificate.class.getName(), view.getComponent().getClassName());
    }

    @Test
    public void noCertificateYetSaysSo() {
        // This test passes no exam first, so the list is expected to be empty.
        CertificateList list = open();
        assertTrue(TestSupport.screenText(list.getWindow().getDecorView()).contains("暂未获得证书"));
    }
}
