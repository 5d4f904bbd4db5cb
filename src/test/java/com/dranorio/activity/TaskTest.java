/*
 * Starts from TestSupport.home with user08's credentials, opens the task list and checks its claim
 * rules row by row. An unfinished task is refused with an immediate toast. A finished one is
 * claimed with a points toast, and afterwards both a rebuilt row and a reload from the server keep
 * it marked claimed, so further taps only repeat a toast. row looks rows up by name through the
 * adapter, so the checks hold whatever order the server returns.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older task list, which nothing opens, built by its declared intent: a finished task's reward is claimed once. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /**
     * Builds each row through the adapter and returns the first whose task name matches. Rows
     * without a name view are skipped, and no match fails the test.
     */
    private static View row(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (v.findViewById(R.id.tvTaskName) != null && ((TextView) v.findViewById(R.id.tvTaskName)).getText().toString().equals(name)) return v;
        }
        throw new AssertionError("no task " + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void claimFinishedTaskOnceAndRefuseUnfinished() {
        TestSupport.home("user08", "pass08x");
        Task screen = Robolectric.setupActivity(Task.class);
        ListView lv = (ListView) screen.findViewById(R.id.lvTask);
        TestSupport.waitUntil(() -> lv.getAdapter() != null);

        View pk = row(lv, "参加10场PK");
        // Progress shows as done/total, here 1 of 10, so the reward is not yet claimable.
        assertEquals("1/10", text(pk, R.id.tvTaskType));
        pk.findViewById(R.id.tvTaskSuccess).performClick();
        // This is asserted without waiting, so the refusal toast is shown before any request is
        // made.
        assertEquals("任务还未完成,请完成后再领取奖励吧！", ShadowToast.getTextOfLatestToast());

        View practice = row(lv, "完成3次练习");
        assertEquals("3/3", text(practice, R.id.tvTaskType));
        // With progress at 3/3 the button shows the claim label.
        assertEquals("领取", text(practice, R.id.tvTaskSuccess));
        practice.findViewById(R.id.tvTaskSuccess).performClick();
        TestSupport.waitUntil(() -> "领取成功，获得20积分".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已领取", text(practice, R.id.tvTaskSuccess));
        // Scrolled away and back, the row stays claimed and a tap sends nothing.
        assertEquals("已领取", text(row(lv, "完成3次练习"), R.id.tvTaskSuccess));
        // A tap on the rebuilt row gives the already-claimed toast immediately, with no wait.
        row(lv, "完成3次练习").findViewById(R.id.tvTaskSuccess).performClick();
        assertEquals("您已领取该奖励！", ShadowToast.getTextOfLatestToast());

        // Reloaded (pull to refresh), the server has it as received.
        screen.onRefresh(null);
        // The wait passes once the reloaded list, built from server data, still shows the row as
        // claimed.
        TestSupport.waitUntil(() -> text(row(lv, "完成3次练习"), R.id.tvTaskSuccess).equals("已领取"));
        row(lv, "完成3次练习").findViewById(R.id.tvTaskSuccess).performClick();
        assertEquals("您已领取该奖励！", ShadowToast.getTextOfLatestToast());
    }
}
