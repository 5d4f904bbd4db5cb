package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** C8: the learning footprint from the home grid: beat-percentage, records by day, a record opens its result, share. */
@RunWith(RobolectricTestRunner.class)
public class FootprintActivityTest {

    @Test
    public void showsRankAndRecordsOpensExamResultAndShares() {
        MasterActivity master = TestSupport.home("user08", "pass08x");
        for (Fragment f : master.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) ((GridView) f.getView().findViewById(R.id.gfsv)).performItemClick(null, 7, 7);
        }
        Intent next;
        do {
            next = shadowOf(master).getNextStartedActivity();
        } while (!FootprintActivity.class.getName().equals(next.getComponent().getClassName()));
        FootprintActivity screen = Robolectric.buildActivity(FootprintActivity.class, next).setup().get();

        ExpandableListView days = (ExpandableListView) screen.findViewById(R.id.expand_list_view);
        TestSupport.waitUntil(() -> days.getExpandableListAdapter() != null);
        assertEquals(3, days.getExpandableListAdapter().getGroupCount());
        String newest = TestSupport.screenText(days.getExpandableListAdapter().getGroupView(0, false, null, days));
        assertEquals("2026-12-12\n2条记录\n", newest);
        TextView percent = (TextView) screen.findViewById(R.id.textView_progress);
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return percent.getText().toString().equals("100%");
        });

        // The newest day's second record is an exam: it opens the exam's result.
        days.expandGroup(0);
        days.performItemClick(null, 2, 2);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExamResult.class.getName(), result.getComponent().getClassName());
        assertEquals(61L, result.getLongExtra("Id", 0));

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), new android.content.pm.ResolveInfo());
        screen.findViewById(R.id.foot_share_img).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享成功"));
    }
}
