// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh:library): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView (one child, as usual) that refreshes when pulled past its top or bottom edge (see
 * PullToRefreshHelper).
 */
public class PullToRefreshScrollView extends ScrollView implements PullToRefreshBase<ScrollView> {
    private final PullToRefreshHelper<ScrollView> pull = new PullToRefreshHelper<>(this);

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ScrollView getRefreshableView() {
        return this;
    }

    @Override
    public void setMode(Mode mode) {
        pull.mode = mode;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<ScrollView> listener) {
        pull.setListener(listener);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener2<ScrollView> listener) {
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
