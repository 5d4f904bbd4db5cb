/*
 * Logs in, taps the evaluation entry on the Mine tab, and builds EvaluationListActivtiy from the
 * intent that tap started. The RecyclerView is laid out by hand so its rows exist as child views.
 * The seeded ability report must be listed, and clicking its row must start SeeReportActivity with
 * exam id 2.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.EvaluationFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My evaluation reports, opened from the Mine tab; a row opens its report. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationListActivtiyTest {

    @Test
    public void mineTabListsReportsAndRowOpensIt() {
        final MasterActivity master = TestSupport.home("user12", "pass12x");
        master.findViewById(R.id.master_tab_mine).performClick();
        master.getSupportFragmentManager().executePendingTransactions();
        master.findViewById(R.id.tvmyevaluation).performClick();
        Intent open = EvaluationFragmentTest.nextStarted(master);
        assertEquals(EvaluationListActivtiy.class.getName(), open.getComponent().getClassName());

        EvaluationListActivtiy list = Robolectric.buildActivity(EvaluationListActivtiy.class, open).setup().get();
        final RecyclerView rv = list.findViewById(R.id.recyclerview);
        TestSupport.waitUntil(() -> rv.getAdapter() != null);
        // A measure spec of 0 is UNSPECIFIED; measuring and laying out in a 1000 by 2000 box
        // creates the child views that getChildAt and screenText read.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        String text = TestSupport.screenText(rv);
        assertTrue(text, text.contains("创业能力测评\n20")); // seeded as taken on 2026-11-20, newest first

        int row = 0;
        while (!TestSupport.screenText(rv.getChildAt(row)).startsWith("创业能力测评")) row++;
        rv.getChildAt(row).performClick();
        Intent report = shadowOf(list).getNextStartedActivity();
        assertEquals(SeeReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(2, report.getIntExtra("examId", 0));
    }
}
