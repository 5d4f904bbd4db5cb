/*
 * Opens Feedback the way the Mine tab does and checks that content made only of whitespace is
 * refused with a toast while the screen stays open. It then sends real content and waits for the
 * screen to finish. Last, it taps the title bar's last child to open FeedBackList and reads the
 * first row its adapter renders.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.MineFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Send feedback and the list of what was sent, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void emptyIsRefusedThenSentFeedbackShowsInTheList() {
        Feedback feedback = Robolectric.buildActivity(Feedback.class, MineFragmentTest.fromMineTab(R.id.tvFeedback, Feedback.class)).setup().get();

        ((EditText) feedback.findViewById(R.id.etFeedback_Content)).setText("   ");
        ((EditText) feedback.findViewById(R.id.etContact)).setText("13900000108");
        // Content of three spaces counts as empty even with a contact number filled in, so the
        // refusal comes from the content alone.
        feedback.findViewById(R.id.btnCommit).performClick();
        assertEquals("请不要提交空信息", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.etFeedback_Content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.btnCommit).performClick();
        // The reply comes back later, so the screen finishing, not the click, marks success before
        // the toast is read.
        TestSupport.waitUntil(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());

        ViewGroup title = (ViewGroup) feedback.findViewById(R.id.ct);
        title.getChildAt(title.getChildCount() - 1).performClick();
        FeedBackList list = Robolectric.buildActivity(FeedBackList.class, shadowOf(feedback).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lvFeedback);
        TestSupport.waitUntil(() -> lv.getAdapter() != null);
        String shown = TestSupport.screenText(lv.getAdapter().getView(0, null, lv));
        // The row starts with the type prefix, then the text just sent, then a timestamp; only the
        // first two digits of the year are matched, so the check holds on any day.
        assertTrue(shown, shown.startsWith("功能建议:希望增加夜间模式\n20"));
    }
}
