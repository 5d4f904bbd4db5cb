/*
 * Draws four bars in equal slots across the view's width. While the animator runs, each bar's
 * height comes from a sine of a shared phase, so the bars rise and fall out of step. start creates
 * a single looping animator that sweeps the phase through a full turn every 900 ms and redraws
 * each frame. stop cancels it and redraws all bars at resting height. Detaching from the window
 * calls stop.
 */
package com.dranorio.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** "Now playing" icon: four vertical bars that bounce while started and rest low when stopped. */
public class VoisePlayingIcon extends View {
    private static final int BARS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Non-null exactly while playing. onDraw checks it to choose between animated heights and
     * resting heights.
     */
    private ValueAnimator animator;
    private float phase;

    public VoisePlayingIcon(Context context) {
        this(context, null);
    }

    public VoisePlayingIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF6A00);
    }

    public void start() {
        // Repeated start calls do nothing while an animator is already running.
        if (animator != null) {
            return;
        }
        // The phase runs linearly from 0 to 2π and then restarts. Since abs(sin) repeats every π,
        // each bar bounces twice per cycle.
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animator so it does not keep invalidating a view that is no longer on
        // screen.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) BARS;
        float barWidth = slot * 0.6f;
        for (int i = 0; i < BARS; i++) {
            // each bar runs a quarter turn behind the previous one; at rest all are at 20%
            float level = animator == null ? 0.2f : 0.2f + 0.8f * (float) Math.abs(Math.sin(phase + i * Math.PI / BARS));
            // Each bar is 60% of its slot, centred in it. At width 100 a slot is 25 and a bar is
            // 15, so the first bar spans 5 to 20.
            float left = i * slot + (slot - barWidth) / 2;
            // Bars grow up from the bottom edge: level 1 fills the full height, and level 0.2
            // fills the lowest fifth.
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), paint);
        }
    }
}
