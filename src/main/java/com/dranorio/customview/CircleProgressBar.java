/*
 * Draws a grey full ring, then a blue arc from the top whose sweep is 3.6 degrees per progress
 * unit. progress has no setter, so it changes only through startAnimProgress. Its ValueAnimator
 * writes each value, redraws the ring and passes the value to the listener when one is set.
 */
package com.dranorio.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top to a percentage, animated by startAnimProgress. */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private OnAnimProgressListener listener;

    public interface OnAnimProgressListener {
        void valueUpdate(int value);
    }

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 8 dp, turned into pixels by the screen density.
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setOnAnimProgressListener(OnAnimProgressListener listener) {
        this.listener = listener;
    }

    /** Animates the ring from 0 to progress (0..100) over duration ms. */
    public void startAnimProgress(int progress, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields boxed Integer values, hence the cast; invalidate schedules onDraw
                // so the new sweep is shown.
                CircleProgressBar.this.progress = (Integer) animation.getAnimatedValue();
                invalidate();
                // The listener may be set just after the animation starts.
                if (listener != null) {
                    listener.valueUpdate(CircleProgressBar.this.progress);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the line inside the square of the smaller side at the
        // top-left, e.g. an 8 px stroke in a 100x80 view gives an oval from 4 to 76.
        float inset = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        paint.setColor(0xFFE5E5E5);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF3F8EF7);
        // -90 degrees is 12 o'clock. The float product avoids truncation, e.g. progress 33 sweeps
        // 118.8 degrees rather than 118, and 25 sweeps 90 degrees to 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
