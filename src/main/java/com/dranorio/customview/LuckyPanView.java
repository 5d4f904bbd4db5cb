package com.dranorio.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Lucky-draw wheel with one sector per prize in mStrs. luckyStart(index) sets it spinning toward
 * prize index; luckyEnd() slows it down until that prize stops under the pointer at the top.
 */
public class LuckyPanView extends View {
    /** The prizes, clockwise from sector 0. The draw result is an index into this array. */
    public static final String[] mStrs = {"10积分", "20积分", "谢谢参与", "50积分", "100积分", "谢谢参与"};
    private static final int[] COLORS = {0xFFFFC300, 0xFFF17E01};
    private static final float SWEEP = 360f / mStrs.length;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path pointer = new Path();
    /** Angle of the start of sector 0, canvas degrees (0 = 3 o'clock, clockwise). */
    private float startAngle;
    private int target;
    private ValueAnimator animator;

    public LuckyPanView(Context context) {
        this(context, null);
    }

    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public boolean isStart() {
        return animator != null;
    }

    public void luckyStart(int index) {
        target = index;
        startAnimator(ValueAnimator.ofFloat(startAngle, startAngle + 360));
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void luckyEnd() {
        // sector target is centred at the top (270 degrees) when startAngle is this, mod 360
        float stop = 270 - target * SWEEP - SWEEP / 2;
        float current = startAngle % 360;
        float end = startAngle - current + stop;
        while (end < startAngle + 3 * 360) {
            end += 360;
        }
        startAnimator(ValueAnimator.ofFloat(startAngle, end));
        animator.setDuration(2500);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
            }
        });
        animator.start();
    }

    private void startAnimator(ValueAnimator next) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = next;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float radius = size / 2 * 0.9f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextSize(radius / 8);
        for (int i = 0; i < mStrs.length; i++) {
            float angle = startAngle + i * SWEEP;
            paint.setColor(COLORS[i % 2]);
            canvas.drawArc(oval, angle, SWEEP, true, paint);
            // the label sits two thirds out along the sector's middle, turned to face outwards
            canvas.save();
            canvas.rotate(angle + SWEEP / 2 + 90, cx, cy);
            paint.setColor(Color.WHITE);
            canvas.drawText(mStrs[i], cx, cy - radius * 2 / 3, paint);
            canvas.restore();
        }
        pointer.reset();
        pointer.moveTo(cx, cy - radius * 0.8f);
        pointer.lineTo(cx - radius / 12, cy - radius - radius / 10);
        pointer.lineTo(cx + radius / 12, cy - radius - radius / 10);
        pointer.close();
        paint.setColor(0xFFE53935);
        canvas.drawPath(pointer, paint);
    }
}
