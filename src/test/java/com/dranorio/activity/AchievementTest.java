/*
 * Opens the achievements screen as the Mine tab starts it and waits for its list. Then it checks
 * that a row whose use label shows it unfinished gets a failure toast when clicked, and that
 * another row's label turns to the used state once it is clicked. Rows are built through the
 * adapter's getView instead of taken from the list's children, so each lookup reflects the
 * adapter's current data.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.MineFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The achievements list from the Mine tab; a finished one is used as the title, an unfinished one is refused. */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest {

    /**
     * Renders each row fresh from the adapter with a null convertView, so a row is found even if
     * the ListView has not laid it out. Throws AssertionError when no row's name matches.
     */
    private static View row(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (((TextView) v.findViewById(R.id.tvAchievement_Item_Name)).getText().toString().equals(name)) return v;
        }
        throw new AssertionError("no row " + name);
    }

    private static String use(View row) {
        return ((TextView) row.findViewById(R.id.tvAchievement_Item_Use)).getText().toString();
    }

    @Test
    public void useFinishedTitleAndRefuseUnfinished() {
        Achievement screen = Robolectric.buildActivity(Achievement.class, MineFragmentTest.fromMineTab(R.id.tvAchievement, Achievement.class)).setup().get();
        ListView lv = (ListView) screen.findViewById(R.id.plvAchievement);
        // The list gets its adapter only after the server's reply is handled on the main looper,
        // so waitUntil keeps running the looper until then.
        TestSupport.waitUntil(() -> lv.getAdapter() != null);
        assertEquals("获取成功", ShadowToast.getTextOfLatestToast());

        View pk = row(lv, "PK达人");
        assertEquals("未完成", use(pk));
        assertEquals("进度：1/10", ((TextView) pk.findViewById(R.id.tvAchievement_Item_Progress)).getText().toString());
        pk.findViewById(R.id.tvAchievement_Item_Use).performClick();
        TestSupport.waitUntil(() -> "使用失败".equals(ShadowToast.getTextOfLatestToast()));

        View study = row(lv, "勤学新手");
        assertEquals("使用称号", use(study));
        study.findViewById(R.id.tvAchievement_Item_Use).performClick();
        // Renders the row again on each poll, because the view held in study was made before the
        // click and does not show the adapter's new data.
        TestSupport.waitUntil(() -> use(row(lv, "勤学新手")).equals("已使用"));
    }
}
