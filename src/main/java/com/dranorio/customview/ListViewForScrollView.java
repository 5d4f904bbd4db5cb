/*
 * Makes a ListView that measures itself tall enough for all its rows, so inside a ScrollView the
 * outer view does the scrolling. Only the height spec is changed.
 */
package com.dranorio.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewForScrollView extends ListView {
    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure at full content height so the list does not scroll inside a ScrollView
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // A measure spec keeps its mode in the top two bits, so shifting MAX_VALUE right by 2
        // gives the largest size that fits.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
