package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** C5 send feedback and C6 the list of what was sent, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void emptyIsRefusedThenSentFeedbackShowsInTheList() {
        MasterActivity master = TestSupport.home("user08", "pass08x");
        master.findViewById(R.id.master_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : master.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) f.getView().findViewById(R.id.tvFeedback).performClick();
        }
        Intent next;
        do {
            next = shadowOf(master).getNextStartedActivity();
        } while (!Feedback.class.getName().equals(next.getComponent().getClassName()));
        Feedback feedback = Robolectric.buildActivity(Feedback.class, next).setup().get();

        ((EditText) feedback.findViewById(R.id.etFeedback_Content)).setText("   ");
        ((EditText) feedback.findViewById(R.id.etContact)).setText("13900000108");
        feedback.findViewById(R.id.btnCommit).performClick();
        assertEquals("请不要提交空信息", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.etFeedback_Content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.btnCommit).performClick();
        TestSupport.waitUntil(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());

        ViewGroup title = (ViewGroup) feedback.findViewById(R.id.ct);
        title.getChildAt(title.getChildCount() - 1).performClick();
        FeedBackList list = Robolectric.buildActivity(FeedBackList.class, shadowOf(feedback).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lvFeedback);
        TestSupport.waitUntil(() -> lv.getAdapter() != null);
        String shown = TestSupport.screenText(lv.getAdapter().getView(0, null, lv));
        assertTrue(shown, shown.startsWith("功能建议:希望增加夜间模式\n20"));
    }

    @Test
    public void listWithoutLoginOpensLogin() {
        TestSupport.server();
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE)
                .edit().putString("newToken", "none").commit();
        FeedBackList list = Robolectric.setupActivity(FeedBackList.class);
        TestSupport.waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
