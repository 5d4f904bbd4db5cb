/*
 * Drives the ArticleDetails screen with Robolectric against the test server. One test opens an
 * article from the home list and checks its text. It then collects the article, reopens it to
 * uncollect, follows the comments link and tries an unknown id. The other test leaves screens
 * while their replies are held back, then checks that no collection dialog appears later. Both
 * tests share open and collect, and collect needs a loaded screen so that its tap produces a
 * CollectionAlertDialog.
 */
package com.dranorio.activity;

import static com.dranorio.TestSupport.screenText;
import static com.dranorio.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.TestSupport;
import com.dranorio.customview.CollectionAlertDialog;
import com.dranorio.fragment.MainFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading an article, collecting and uncollecting it. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsTest {

    /**
     * setup() runs create, start and resume, so the screen has already sent its load request; its
     * results still arrive asynchronously and must be waited for.
     */
    static ArticleDetails open(Intent intent) {
        return Robolectric.buildActivity(ArticleDetails.class, intent).setup().get();
    }

    /**
     * Taps the collect icon, waits for the outcome dialog, reads its trimmed text and dismisses it
     * through the title bar; the assertion fails if the dialog is still showing after that tap.
     */
    static String collect(ArticleDetails a) {
        a.findViewById(R.id.article_detail_collection_imageview).performClick();
        // Both checks are needed: the latest dialog may be an older one, and a dialog that is not
        // yet showing has no text to read.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CollectionAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        String text = screenText(d.getWindow().getDecorView()).trim();
        a.findViewById(R.id.ct).performClick();
        assertFalse(d.isShowing());
        return text;
    }

    @Test
    public void articleFromTheHomeListIsReadCollectedAndUncollected() throws Exception {
        MasterActivity m = MainFragmentTest.homeLoaded("user07", "pass07x");
        while (shadowOf(m).getNextStartedActivity() != null) ;
        ((ListView) m.findViewById(R.id.lsv)).performItemClick(null, 3, 0);
        // The loop above discards intents started during login, so this is the article intent from
        // the click at position 3.
        Intent intent = shadowOf(m).getNextStartedActivity();
        final ArticleDetails a = open(intent);
        waitUntil(() -> screenText(a.getWindow().getDecorView()).contains("《从零开始做市场调研》"));
        String text = screenText(a.getWindow().getDecorView());
        assertTrue(text, text.contains("从零开始做市场调研：第二段正文。") && text.contains("编辑部"));
        // The title bar dismisses the outcome dialog, and does nothing before there is one.
        a.findViewById(R.id.ct).performClick();

        assertEquals("收藏成功", collect(a));
        // A fresh screen reads the collected state from the server, so its tap uncollects.
        final ArticleDetails again = open(intent);
        // The collected state is read by reflection from the private field; waiting until it is
        // true ensures the next tap uncollects rather than collects again.
        java.lang.reflect.Field state = ArticleDetails.class.getDeclaredField("isCollectionArticle");
        state.setAccessible(true);
        waitUntil(() -> state.getBoolean(again));
        assertEquals("已取消收藏", collect(again));

        again.findViewById(R.id.article_details_ll).performClick();
        Intent comments = shadowOf(again).getNextStartedActivity();
        assertEquals(ArticleDetailsCommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen receives the same article id, as a string extra.
        assertEquals("4", comments.getStringExtra("id"));

        // An id the server doesn't know leaves the screen without a title.
        ArticleDetails unknown = open(new Intent(again, ArticleDetails.class).putExtra("id", "999"));
        // With no text to wait for, this gives the reply about 600 ms to arrive, running queued
        // main-looper work after each 20 ms sleep.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertFalse(screenText(unknown.getWindow().getDecorView()).contains("《"));
        // The server refuses to collect it: nothing changes and the reason shows.
        unknown.findViewById(R.id.article_detail_collection_imageview).performClick();
        waitUntil(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal shows only as a toast, so the latest dialog, the one collect dismissed
        // earlier, stays hidden.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * finish comes before pause, stop and destroy, so the controller takes the screen through the
     * full teardown of a screen the user has left.
     */
    private static void leave(ActivityController<ArticleDetails> c) {
        c.get().finish();
        c.pause().stop().destroy();
    }

    @Test
    public void aScreenLeftBeforeItsRepliesArriveTakesThemQuietly() {
        TestSupport.home("user07", "pass07x");
        Intent intent = new Intent().putExtra("id", "4");
        // The server answers one request at a time, so holding it keeps the replies until the screen is left.
        synchronized (TestSupport.server()) {
            leave(Robolectric.buildActivity(ArticleDetails.class, intent).setup());
        }
        // This screen is opened outside the lock, so its load reply arrives and its title shows
        // before the collect tap.
        ActivityController<ArticleDetails> c = Robolectric.buildActivity(ArticleDetails.class, intent).setup();
        waitUntil(() -> screenText(c.get().getWindow().getDecorView()).contains("《"));
        synchronized (TestSupport.server()) {
            c.get().findViewById(R.id.article_detail_collection_imageview).performClick();
            leave(c);
        }
        // Waits a full second after the lock is released so the held replies reach the screens
        // already left.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        // Those replies, delivered to destroyed screens, must not open the outcome dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CollectionAlertDialog);
    }

}
