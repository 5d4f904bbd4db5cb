/*
 * Plays a match with four right answers and one wrong one, then checks the result screen's text,
 * the share action and the play-again button. The Gallery shadow, registered through Config,
 * stands in for the device gallery's insertImage. A share target and the storage permission are
 * set up before the share tap. The share tap must start a chooser around an image send intent, and
 * "again" must start Matching and finish the result screen.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dranorio.R;
import com.dranorio.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The result of a played match, shared, and "again" starting a new match. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MatchResultTest.Gallery.class)
public class MatchResultTest {

    /** The device gallery that takes the shared screenshot (Robolectric's image decoder can't read files). */
    @Implements(android.provider.MediaStore.Images.Media.class)
    public static class Gallery {
        @Implementation
        protected static String insertImage(android.content.ContentResolver cr, String imagePath, String name, String description) {
            // Returns a fixed content URI when the screenshot file exists on disk, otherwise null.
            return new java.io.File(imagePath).isFile() ? "content://media/external/images/media/1" : null;
        }
    }

    @Test
    public void resultShowsTheRecordedMatchThenSharesAndPlaysAgain() {
        Matching m = MatchingTest.openMatching();
        MatchingTest.play(() -> MatchingTest.screen(m).contains("陪练小智"));
        Intent intent = MatchingTest.answer(m, MatchingTest.Move.RIGHT, MatchingTest.Move.RIGHT, MatchingTest.Move.RIGHT,
                MatchingTest.Move.RIGHT, MatchingTest.Move.WRONG);
        MatchResult r = Robolectric.buildActivity(MatchResult.class, intent).setup().get();
        TestSupport.waitUntil(() -> MatchingTest.screen(r).contains("%"));
        String text = MatchingTest.screen(r);
        // Example: 4 right answers at 20 each give 80, and 4 of 5 give 80%.
        assertTrue(text, text.contains("恭喜您，挑战成功") && text.contains("80\n") && text.contains("80%"));

        // A share target, and the storage permission the screenshot needs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fake activity is registered so the send intent has a target to resolve to.
        ComponentName target = new ComponentName("org.example.share", "org.example.share.Send");
        shadowOf(r.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // addDataType throws a checked exception, so it is rethrown as a test failure.
            filter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(r.getPackageManager()).addIntentFilterForActivity(target, filter);
        r.findViewById(R.id.imgShare_Score).performClick();
        Intent chooser = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, whose type must be an image.
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Runs the work left queued by sharing before the next click.
        shadowOf(Looper.getMainLooper()).idle();

        r.findViewById(R.id.imgMatching_Again).performClick();
        assertEquals(Matching.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        // "Again" also finishes the result screen.
        assertTrue(r.isFinishing());
    }
}
