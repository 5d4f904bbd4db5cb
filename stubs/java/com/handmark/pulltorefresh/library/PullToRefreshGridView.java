// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh:library): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/** A GridView that refreshes when pulled past its top or bottom edge (see PullToRefreshHelper). */
public class PullToRefreshGridView extends GridView implements PullToRefreshBase<GridView> {
    private final PullToRefreshHelper<GridView> pull = new PullToRefreshHelper<>(this);

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public GridView getRefreshableView() {
        // Returns this widget itself; in the library the refresh view is a layout that wraps a
        // separate GridView, which this returns.
        return this;
    }

    @Override
    public void setMode(Mode mode) {
        pull.mode = mode;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<GridView> listener) {
        pull.setListener(listener);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener2<GridView> listener) {
        pull.setListener(listener);
    }

    @Override
    public void onRefreshComplete() {
        pull.onRefreshComplete();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        pull.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }
}
