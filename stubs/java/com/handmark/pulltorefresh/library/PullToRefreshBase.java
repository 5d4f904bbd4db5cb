// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh:library): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.view.View;

/**
 * What the three pull-to-refresh widgets share. Each of them is the Android widget itself
 * (ListView, GridView, ScrollView), so getRefreshableView() returns the widget.
 */
public interface PullToRefreshBase<V extends View> {

    V getRefreshableView();

    void setMode(Mode mode);

    /** Replaces any OnRefreshListener2: both pull directions call onRefresh. */
    void setOnRefreshListener(OnRefreshListener<V> listener);

    /** Replaces any OnRefreshListener: each pull direction has its own callback. */
    void setOnRefreshListener(OnRefreshListener2<V> listener);

    /** Ends the refresh that the last pull started, so that the next pull can start one. */
    void onRefreshComplete();

    enum Mode {
        /** Only a pull down past the top refreshes (the default). */
        PULL_FROM_START,
        /** A pull down past the top, or a pull up past the bottom. */
        BOTH
    }

    interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
