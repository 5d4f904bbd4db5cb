package net.tsz.afinal.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu behind the activity's content (the SlidingMenu API subset this app uses). Opening
 * it slides the content aside so that behindOffset pixels of it stay visible; a swipe from the
 * edge (or anywhere, by touch mode) opens it, and a tap or swipe on the content closes it.
 */
public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout content;
    private final int touchSlop;
    private final int marginWidth;
    private View menu;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private float fadeDegree;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private boolean dragging;
    private float downX;

    public SlidingMenu(Context context) {
        super(context);
        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    /** The view shown behind the content; it takes the width less behindOffset. */
    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        menu.setVisibility(INVISIBLE);
        addView(menu, 0);
        layoutMenu();
    }

    /** LEFT (0) or RIGHT (1): the side the menu opens from. */
    public void setMode(int mode) {
        this.mode = mode;
        layoutMenu();
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    /** Where a swipe may start: TOUCHMODE_MARGIN (the edge), _FULLSCREEN or _NONE. */
    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** How much of the content stays in view while the menu is open. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        layoutMenu();
    }

    /** How far (0..1) the menu is faded out while it is only partly open. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /**
     * Puts this view in place of the activity's content (SLIDING_CONTENT) or of the window's whole
     * content including the title (SLIDING_WINDOW), and moves that content inside this view.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (slideStyle == SLIDING_WINDOW) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            View decorChild = decor.getChildAt(0);
            decor.removeView(decorChild);
            content.addView(decorChild);
            decor.addView(this, 0);
            return;
        }
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            content.addView(child);
        }
        parent.addView(this);
    }

    public void showMenu() {
        menuShowing = true;
        setOpenAmount(menuWidth());
    }

    public void showContent() {
        menuShowing = false;
        setOpenAmount(0);
    }

    private void layoutMenu() {
        if (menu == null) {
            return;
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (mode == RIGHT) {
            lp.leftMargin = behindOffset;
        } else {
            lp.rightMargin = behindOffset;
        }
        menu.setLayoutParams(lp);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    /** Slides the content open by amount pixels (0 = closed). */
    private void setOpenAmount(float amount) {
        content.setTranslationX(mode == RIGHT ? -amount : amount);
        if (menu != null) {
            menu.setVisibility(amount > 0 ? VISIBLE : INVISIBLE);
            float open = menuWidth() == 0 ? 1 : amount / menuWidth();
            menu.setAlpha(1 - fadeDegree * (1 - open));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setOpenAmount(menuShowing ? menuWidth() : 0);
    }

    /** Distance of x from the edge the menu opens from. */
    private float fromEdge(float x) {
        return mode == RIGHT ? getWidth() - x : x;
    }

    /** Whether a swipe that started downX from the edge may move the menu. */
    private boolean maySlide() {
        return slidingEnabled && menu != null && (menuShowing || touchModeAbove == TOUCHMODE_FULLSCREEN
                || (touchModeAbove == TOUCHMODE_MARGIN && downX <= marginWidth));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = fromEdge(ev.getX());
                dragging = false;
                // A touch on the strip of content left in view closes an open menu
                return maySlide() && menuShowing && downX > menuWidth();
            case MotionEvent.ACTION_MOVE:
                dragging = maySlide() && Math.abs(fromEdge(ev.getX()) - downX) > touchSlop;
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float start = menuShowing ? menuWidth() : 0;
        float amount = Math.min(menuWidth(), Math.max(0, start + fromEdge(ev.getX()) - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return maySlide();
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(fromEdge(ev.getX()) - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setOpenAmount(amount);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag settles on the nearer side; a tap closes only from the content strip
                boolean open = dragging ? amount > menuWidth() / 2f : menuShowing && downX <= menuWidth();
                if (open) {
                    showMenu();
                } else {
                    showContent();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
