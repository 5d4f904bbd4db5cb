// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh:library): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ListView;

/** A ListView that refreshes when pulled past its top or bottom edge (see PullToRefreshHelper). */
public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView> {
    private final PullToRefreshHelper<ListView> pull = new PullToRefreshHelper<>(this);

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library's loading header sits at list position 0 and the callers' item positions
        // count it (they subtract 1): an empty, unselectable header keeps that place.
        addHeaderView(new FrameLayout(context), null, false);
    }

    @Override
    public ListView getRefreshableView() {
        return this;
    }

    @Override
    public void setMode(Mode mode) {
        pull.mode = mode;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<ListView> listener) {
        pull.setListener(listener);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener2<ListView> listener) {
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
