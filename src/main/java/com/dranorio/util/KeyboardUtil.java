/*
 * Detects the soft keyboard by comparing the root view's height with the bottom of the window's
 * visible frame on every global layout pass. observeSoftKeyboard installs the listener on the
 * decor view and returns it, and removeSoftKeyboardObserver must get that same listener with the
 * same activity to take it off.
 */
package com.dranorio.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's layout to tell when the soft keyboard opens or closes.
 */
public class KeyboardUtil {

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }

    /**
     * The keyboard counts as shown when it covers more than a quarter of the window. The returned
     * listener is what removeSoftKeyboardObserver takes.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener observeSoftKeyboard(Activity activity,
            final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean lastVisible;
            // Starting at -1 makes the first layout pass always report, even when no keyboard is
            // open (height 0, not visible).
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int rootHeight = decorView.getRootView().getHeight();
                // The height hidden below the visible frame, never negative. For example, root
                // 2000 and frame bottom 1200 give 800, which is above 2000 / 4 = 500, so visible
                // is true.
                int keyboardHeight = Math.max(0, rootHeight - rect.bottom);
                boolean visible = keyboardHeight > rootHeight / 4;
                // Layout passes fire often; only a change in either value reaches the listener.
                if (visible != lastVisible || keyboardHeight != lastHeight) {
                    lastVisible = visible;
                    lastHeight = keyboardHeight;
                    listener.onSoftKeyBoardChange(keyboardHeight, visible);
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static void removeSoftKeyboardObserver(Activity activity,
            ViewTreeObserver.OnGlobalLayoutListener listener) {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
