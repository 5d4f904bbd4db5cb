package com.dranorio.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Red round badge showing a count. A tap is an ordinary click; the badge can also be dragged, and
 * dropped far enough away (three badge heights) it disappears, otherwise it snaps back.
 */
public class DragPointView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float downX, downY;
    private boolean dragging;

    public DragPointView(Context context) {
        this(context, null);
    }

    public DragPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF3B30);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = (int) (5 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // never narrower than tall, so a single digit sits in a circle
        setMeasuredDimension(Math.max(getMeasuredWidth(), getMeasuredHeight()), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, radius, radius, paint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                super.onTouchEvent(event);
                // keep the gesture even when no click listener is set, so the badge can be dragged
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    // the drag is no click
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    setTranslationX(dx);
                    setTranslationY(dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (event.getAction() == MotionEvent.ACTION_UP && Math.hypot(dx, dy) > 3 * getHeight()) {
                        setVisibility(GONE);
                    }
                    setTranslationX(0);
                    setTranslationY(0);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
