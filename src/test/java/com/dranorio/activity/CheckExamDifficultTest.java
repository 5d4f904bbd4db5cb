/*
 * Tests the exam selection screen for user11: paying an exam's fee from points, the row action for
 * each certificate pay state, and the certificate explanation row. openExams builds the screen
 * directly and drains its start-up intents. row waits until the RecyclerView has bound a holder
 * for a position. payFirstExam steps through the rule dialog and the confirm dialog, and
 * CertificateTestTest also uses it to get an exam intent.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choose a certification exam (haveCertificate branches), its rules and fee, and the explanation. */
@RunWith(RobolectricTestRunner.class)
public class CheckExamDifficultTest {

    /** Logs in as user11 and opens the exam list as the home grid's "如何参与" does after its gate. */
    static CheckExamDifficult openExams() {
        // Logging in first gives the screen a session for its requests.
        MasterActivity home = TestSupport.home("user11", "pass11x");
        CheckExamDifficult exams = Robolectric.buildActivity(CheckExamDifficult.class,
                new Intent(home, CheckExamDifficult.class)).setup().get();
        // Drained here so later getNextStartedActivity calls see only intents caused by the test's
        // own clicks.
        ExamsHelp.drainStarts(exams);
        return exams;
    }

    /** The row's view once the list shows it. */
    static View row(final CheckExamDifficult exams, final int i) {
        final RecyclerView rv = (RecyclerView) exams.findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition returns null until the row is bound, so this also waits
        // for the list data.
        TestSupport.waitUntil(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Pays exam row 0 (100积分) with a fresh balance and returns the intent that opens the exam. */
    static Intent payFirstExam() {
        // user11 gets 100 and 0 through the balance helper; paying the 100-point fee then brings
        // the points read by ExamsHelp.integral to zero.
        ExamsHelp.setBalance(11, 100, 0);
        final CheckExamDifficult exams = openExams();
        row(exams, 0).performClick();
        View rule = ExamsHelp.waitDialog("考试时间：20分钟");
        assertTrue(TestSupport.screenText(rule).contains("需支付：10云币/100积分"));
        // Chooses points as the payment before starting, so the confirmation names the 100-point
        // fee.
        rule.findViewById(R.id.tv_integral).performClick();
        rule.findViewById(R.id.start_exam_btn).performClick();
        ExamsHelp.click(ExamsHelp.waitDialog("考试需缴纳100积分, 是否继续考试"), "确定");
        // The exam starts after the payment reply, so the intent is awaited rather than read at
        // once.
        TestSupport.waitUntil(() -> shadowOf(exams).peekNextStartedActivity() != null);
        return shadowOf(exams).getNextStartedActivity();
    }

    @Test
    public void theFeeIsPaidFromTheBalanceAndOpensTheExam() {
        Intent exam = payFirstExam();
        assertEquals(ExamDemoActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(1, exam.getIntExtra("type", 0));
        // 100 points minus the 100-point fee leaves 0.
        assertEquals(0, ExamsHelp.integral(11));
    }

    @Test
    public void eachCertificateStateLeadsItsOwnWay() {
        ExamResultTest.passFirstExam();
        // Pay states 0, 1 and 2 map by index to the row's label and to the screen the row opens.
        String[] labels = {"申领证书", "查看证书", "继续支付"};
        Class<?>[] opens = {CertificateList.class, Certificate.class, OrderListActivity.class};
        int[] isPay = {0, 1, 2};
        for (int i = 0; i < 3; i++) {
            ExamsHelp.certs(11, isPay[i]);
            // A fresh screen is opened for each state so that the row reflects the pay state just
            // set.
            CheckExamDifficult exams = openExams();
            View row = row(exams, 0);
            assertTrue(TestSupport.screenText(row).contains(labels[i]));
            row.performClick();
            Intent next = shadowOf(exams).getNextStartedActivity();
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void theCertificateRowOpensTheExplanation() {
        CheckExamDifficult exams = openExams();
        exams.findViewById(R.id.ll_certificate).performClick();
        CertificateDetailsActivity details = Robolectric.buildActivity(CertificateDetailsActivity.class,
                shadowOf(exams).getNextStartedActivity()).setup().get();
        assertTrue(TestSupport.screenText(details.getWindow().getDecorView()).contains("通过认证考试后即可申领对应等级"));
    }
}
