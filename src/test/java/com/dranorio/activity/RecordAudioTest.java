/*
 * Exercises the press-and-hold recorder by sending raw touch events to the record button. A down
 * and then an up at nearly the same height saves a clip as a new row in the clip list, and that
 * row can be tapped to play. A down and then an up far above the press point shows a toast and
 * adds no row.
 */
package com.dranorio.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The voice recorder (nothing opens it: built with its declared intent), on Robolectric's MediaRecorder. */
@RunWith(RobolectricTestRunner.class)
public class RecordAudioTest {

    /**
     * Builds a single-pointer MotionEvent at x 10 and the given y with no meta state, then sends
     * it through the view's normal touch dispatch so the button's own handling sees it.
     */
    private static void touch(View v, int action, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0));
    }

    @Test
    public void holdRecordsAClipToPlayAndSlidingUpCancelsIt() {
        RecordAudio record = Robolectric.setupActivity(RecordAudio.class);
        Button button = record.findViewById(R.id.btnRecord);
        LinearLayout clips = record.findViewById(R.id.llRecordAudio);
        // The existing rows are counted first, so the assertions hold whatever the layout starts
        // with.
        int before = clips.getChildCount();

        touch(button, MotionEvent.ACTION_DOWN, 300);
        assertEquals("松开保存,上滑取消", button.getText().toString());
        // An up 10 pixels above the press (300 to 290) counts as a release, not a slide.
        touch(button, MotionEvent.ACTION_UP, 290);
        assertEquals("按住说话", button.getText().toString());
        assertEquals(before + 1, clips.getChildCount());
        TextView clip = (TextView) clips.getChildAt(before);
        assertEquals("点击播放", clip.getText().toString());

        // The shadow recorder writes no sound: the player is told the clip's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Tapping the clip starts playback through the shadow MediaPlayer, using the length
        // supplied above.
        clip.performClick();

        touch(button, MotionEvent.ACTION_DOWN, 300);
        // Releasing 100 pixels above the press (300 to 200) is treated as a slide up.
        touch(button, MotionEvent.ACTION_UP, 200);
        assertEquals("向上滑", ShadowToast.getTextOfLatestToast());
        // The count is still one more than before, so the slid-away take added no row.
        assertEquals(before + 1, clips.getChildCount());
    }
}
