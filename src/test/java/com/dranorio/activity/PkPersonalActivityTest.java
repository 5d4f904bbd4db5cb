/*
 * Reaches the PK board through the training tab's first card. It checks that the first page holds
 * ten users and what the top two rows show, then pulls up to load the eleventh user. Finally it
 * likes the top user twice: the first like raises the count at the end of the row from 5 to 6, and
 * the second is refused with a toast.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The PK wins board, from the training tab's personal PK card; a like counts once. */
@RunWith(RobolectricTestRunner.class)
public class PkPersonalActivityTest {

    @Test
    public void boardRanksByWinsPagesOnAndTakesOneLikePerUser() {
        MasterActivity master = TestSupport.home("user10", "pass10x");
        master.findViewById(R.id.master_tab_train).performClick();
        // Idles the main looper so the tab switch and its card list settle before a view holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = master.findViewById(R.id.recyclerview);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.train_fragment_adapter_linear).performClick();
        final PkPersonalActivity pk = Robolectric.buildActivity(PkPersonalActivity.class,
                shadowOf(master).getNextStartedActivity()).setup().get();
        final RecyclerView board = pk.findViewById(R.id.pk_personal_activity_listview);
        // The board fills asynchronously; ten is one full page.
        TestSupport.waitUntil(() -> board.getAdapter() != null && board.getAdapter().getItemCount() == 10);
        // Idles again so the rows are bound before their text is read.
        shadowOf(Looper.getMainLooper()).idle();
        String first = TestSupport.screenText(board.findViewHolderForAdapterPosition(0).itemView);
        // Row text in order: name, school, the wins label, 12 wins, then the like count, which the
        // later check expects to become 6.
        assertEquals("演示用户\n星河大学\n胜场\n12\n5\n", first);
        assertTrue(TestSupport.screenText(board.findViewHolderForAdapterPosition(1).itemView).contains("用户08"));
        assertTrue(TestSupport.screenText(pk.getWindow().getDecorView()).contains("第"));

        // Pulling up loads the second page (10 users a page, 11 seeded).
        pk.onPullUpToRefresh(null);
        // Eleven seeded users at ten a page, so more than ten means the second page was appended.
        TestSupport.waitUntil(() -> board.getAdapter().getItemCount() > 10);

        // The row is looked up again after the page load rather than keeping an earlier view
        // holder.
        View like = board.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pk_personal_activity_adapter_fabulous_imageview);
        like.performClick();
        TestSupport.waitUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        // One like moves the top row's count from 5 to 6.
        assertTrue(TestSupport.screenText(board.findViewHolderForAdapterPosition(0).itemView).endsWith("\n6\n"));
        board.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pk_personal_activity_adapter_fabulous_imageview).performClick();
        // A second like from the same user gets the already-liked toast instead of another count.
        TestSupport.waitUntil(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
