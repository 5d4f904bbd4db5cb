/*
 * Draws a pill-shaped switch whose checked state and click toggling come from CompoundButton.
 * setClickable(true) lets taps reach that toggle, and the setChecked override invalidates so the
 * colours and knob side are redrawn.
 */
package com.dranorio.customview.switechbuttonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track (green when on, grey when off) with a white knob at the
 * matching end. A tap toggles it and notifies the OnCheckedChangeListener (CompoundButton).
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 50 x 30 dp default unless the parent's spec forces an exact size
        // or caps it lower.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // Half the height is used as the corner radius, which makes the track ends semicircles and
        // puts the knob's centre one radius in from either end.
        float radius = h / 2;
        track.set(0, 0, getWidth(), h);
        paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFD5D5D5);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        float cx = isChecked() ? getWidth() - radius : radius;
        // The knob is 2 dp smaller than the track's half height, which leaves a border. A 60 px
        // high view at density 2 gives a 26 px knob radius.
        canvas.drawCircle(cx, radius, radius - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
