/*
 * Spawns floating hearts over a FrameLayout. Each addLoveView call creates a HeartView in a random
 * colour from COLORS and places its bottom centre at the touched point. The heart is then animated
 * upward while it grows and fades, and it is removed when the animation ends. Several hearts can
 * be in flight at once, each with its own view and animator.
 */
package com.dranorio.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Random;

/** Layer over the live video: each addLoveView drops a heart at a screen point that floats up and fades. */
public class Love extends FrameLayout {
    private static final int[] COLORS = {0xFFFF4081, 0xFFFF5252, 0xFFFFAB40, 0xFFE040FB, 0xFF40C4FF};
    private final Random random = new Random();
    /**
     * Side of each heart's square in pixels: 48dp, e.g. 144 px at density 3.
     */
    private final int heartSize;

    public Love(Context context) {
        this(context, null);
    }

    public Love(Context context, AttributeSet attrs) {
        super(context, attrs);
        heartSize = (int) (48 * getResources().getDisplayMetrics().density);
    }

    /** x and y are raw screen coordinates (MotionEvent.getRawX/getRawY). */
    public void addLoveView(float x, float y) {
        int[] location = new int[2];
        // The layer's own screen offset, subtracted below to turn raw screen coordinates into
        // coordinates inside this layout.
        getLocationOnScreen(location);
        final HeartView heart = new HeartView(getContext(), COLORS[random.nextInt(COLORS.length)]);
        addView(heart, new LayoutParams(heartSize, heartSize));
        // With the layer at screen left 0, a touch at x=500 and heartSize 144, x becomes 428 and
        // the heart is centred on the finger. Subtracting the full size from y puts the heart just
        // above the touch.
        heart.setX(x - location[0] - heartSize / 2f);
        heart.setY(y - location[1] - heartSize);
        // Tilt is a random whole number of degrees from -30 to 29.
        heart.setRotation(random.nextInt(60) - 30);
        heart.setScaleX(0.6f);
        heart.setScaleY(0.6f);
        // Over 1.5 s the heart rises four heart sizes, scales from 0.6 to 1.2 and fades to
        // transparent.
        heart.animate().scaleX(1.2f).scaleY(1.2f).alpha(0f)
                .translationYBy(-4 * heartSize)
                .setDuration(1500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the heart in the end action keeps finished hearts from piling
                        // up as children.
                        removeView(heart);
                    }
                }).start();
    }

    private static class HeartView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartView(Context context, int color) {
            super(context);
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            path.reset();
            // Draws the shape as two cubic curves between the bottom tip at 90% height and the top
            // notch at 28%, one curve per lobe. Control points beyond 0..w push the lobes outward.
            path.moveTo(w / 2, h * 0.9f);
            path.cubicTo(-w * 0.2f, h * 0.45f, w * 0.2f, -h * 0.1f, w / 2, h * 0.28f);
            path.cubicTo(w * 0.8f, -h * 0.1f, w * 1.2f, h * 0.45f, w / 2, h * 0.9f);
            canvas.drawPath(path, paint);
        }
    }
}
