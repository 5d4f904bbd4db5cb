/*
 * Draws a radar face: four rings, a sweep-gradient beam turned by the current angle, and an
 * optional portrait in the middle. The animator exists only while the view is attached. It is
 * created and started in onAttachedToWindow and cancelled in onDetachedFromWindow, and each frame
 * stores the angle and invalidates so that onDraw redraws. The beam shader is rebuilt on every
 * size change because a SweepGradient's centre is fixed in pixels.
 */
package com.dranorio.customview.radar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** Radar scan: rings around the player's portrait and a sweeping beam that turns while shown. */
public class RadarView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF iconRect = new RectF();
    private Bitmap portrait;
    private ValueAnimator animator;
    private float angle;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0x80FFFFFF);
        // Ring stroke of one dp, for example 3 px at density 3.
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setPortraitIcon(Bitmap bitmap) {
        portrait = bitmap;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Goes from 0 to 360 degrees in 3000 ms with a linear interpolator and repeats forever, so
        // the beam turns once every three seconds at even speed.
        animator = ValueAnimator.ofFloat(0, 360);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the update callbacks. Attaching again creates a fresh animator.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient is centred on the view's middle to match the rotation pivot in onDraw.
        beamPaint.setShader(new SweepGradient(w / 2f, h / 2f, 0x00FFFFFF, 0x80FFFFFF));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        for (int i = 1; i <= 4; i++) {
            // Rings sit at quarter steps of the radius, pulled in by the stroke width. With radius
            // 200 and a 3 px stroke they are 47, 97, 147 and 197, so the outer ring stays inside
            // the view.
            canvas.drawCircle(cx, cy, radius * i / 4 - ringPaint.getStrokeWidth(), ringPaint);
        }
        canvas.save();
        // Only the beam is rotated. restore() brings the canvas back, so the portrait is drawn
        // upright.
        canvas.rotate(angle, cx, cy);
        canvas.drawCircle(cx, cy, radius, beamPaint);
        canvas.restore();
        if (portrait != null) {
            // The portrait is a square two fifths of the radius wide: a radius of 200 gives an 80
            // px square. A null source rect scales the whole bitmap into it.
            float half = radius / 5;
            iconRect.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawBitmap(portrait, null, iconRect, null);
        }
    }
}
