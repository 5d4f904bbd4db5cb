// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh:library): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.view.MotionEvent;
import android.view.View;

/**
 * Mode, listeners and the pull gesture, shared by the three widgets. A drag that reaches the top
 * edge and goes on downwards by at least MIN_PULL_DP refreshes from the start when the finger
 * lifts; one that goes on upwards past the bottom edge loads more (Mode.BOTH only). A pull while
 * a refresh is running is ignored until onRefreshComplete().
 */
final class PullToRefreshHelper<V extends View> {
    private static final int MIN_PULL_DP = 48;

    private final PullToRefreshBase<V> owner;
    PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_START;
    private PullToRefreshBase.OnRefreshListener<V> listener;
    private PullToRefreshBase.OnRefreshListener2<V> listener2;
    private boolean refreshing;
    // Finger y where this drag reached the top or bottom edge; NaN while away from that edge.
    private float topY = Float.NaN;
    private float bottomY = Float.NaN;

    PullToRefreshHelper(PullToRefreshBase<V> owner) {
        this.owner = owner;
    }

    void setListener(PullToRefreshBase.OnRefreshListener<V> listener) {
        this.listener = listener;
        listener2 = null;
    }

    void setListener(PullToRefreshBase.OnRefreshListener2<V> listener) {
        listener2 = listener;
        this.listener = null;
    }

    void onRefreshComplete() {
        refreshing = false;
    }

    /** Called from the widget's dispatchTouchEvent with every touch event it gets. */
    void onTouch(MotionEvent ev) {
        View view = owner.getRefreshableView();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                topY = Float.NaN;
                bottomY = Float.NaN;
                // fall through: the drag may start at an edge
            case MotionEvent.ACTION_MOVE:
                if (view.canScrollVertically(-1)) {
                    topY = Float.NaN;
                } else if (Float.isNaN(topY)) {
                    topY = y;
                }
                if (view.canScrollVertically(1)) {
                    bottomY = Float.NaN;
                } else if (Float.isNaN(bottomY)) {
                    bottomY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                float minPull = MIN_PULL_DP * view.getResources().getDisplayMetrics().density;
                if (y - topY >= minPull) {
                    refresh(true);
                } else if (bottomY - y >= minPull && mode == PullToRefreshBase.Mode.BOTH) {
                    refresh(false);
                }
                break;
        }
    }

    private void refresh(boolean fromStart) {
        if (refreshing) {
            return;
        }
        if (listener2 != null) {
            refreshing = true;
            if (fromStart) {
                listener2.onPullDownToRefresh(owner);
            } else {
                listener2.onPullUpToRefresh(owner);
            }
        } else if (listener != null) {
            refreshing = true;
            listener.onRefresh(owner);
        }
    }
}
