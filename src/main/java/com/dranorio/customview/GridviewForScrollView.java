/*
 * A GridView that takes the full height of all its rows instead of scrolling on its own.
 */
package com.dranorio.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridviewForScrollView extends GridView {
    public GridviewForScrollView(Context context) {
        super(context);
    }

    public GridviewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridviewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure at full content height so the grid does not scroll inside a ScrollView
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The shifted maximum fits the size bits of a MeasureSpec, whose top two bits hold the
        // mode, and AT_MOST lets the grid report the sum of its rows.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
