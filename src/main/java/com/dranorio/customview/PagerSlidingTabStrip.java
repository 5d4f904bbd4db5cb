/*
 * Places one TextView tab per page of the attached ViewPager's adapter in a row inside a
 * horizontal scroll view, and draws a faint underline and a coloured indicator beneath them.
 * setViewPager stores the pager, registers a scroll listener and builds the tabs. The listener
 * records the current page and scroll fraction, scrolls the strip to centre that page's tab, and
 * redraws. onDraw reads the same position and fraction to slide the indicator between neighbouring
 * tabs. Setters that change tab layout rebuild the tabs; colour and height setters only redraw.
 */
package com.dranorio.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one tab per page title, a tap selects the page, and an indicator under
 * the tabs follows the pager as it scrolls. Sizes passed to the setters are in pixels.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The scroll view's single child. Tabs are added in adapter order, so child index equals page
     * index.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    /**
     * The page at the pager's left edge and the fraction (0 up to, but not reaching, 1) scrolled
     * toward the next page. The listener and buildTabs write these; onDraw reads them.
     */
    private int currentPosition;
    private float currentOffset;
    private int indicatorColor = 0xFF3F8EF7;
    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    private boolean shouldExpand;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) density;
        tabPadding = (int) (24 * density);
        // Lets the container stretch to the strip's width, so weighted tabs can share it when
        // shouldExpand is on.
        setFillViewport(true);
        // A ViewGroup skips its own onDraw by default; this turns it back on so the underline and
        // indicator get painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // added beside the pager's own listener, which the screen sets with setOnPageChangeListener
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Aims to centre the tab. For example, a tab at left 300 and width 100 in a
                    // 400 px strip asks for scroll x 300 - 150 = 150.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
                invalidate();
            }
        });
        buildTabs();
    }

    private void buildTabs() {
        // The setters may run before a pager is attached. In that case the tabs are built later,
        // by setViewPager.
        if (pager == null) {
            return;
        }
        tabsContainer.removeAllViews();
        // The pager must have an adapter. The tabs reflect its count and titles at this call, so a
        // later data change needs a rebuild.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // With shouldExpand, width 0 and weight 1 give each tab an equal share of the width.
            // Otherwise each tab is as wide as its text plus padding.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Takes the pager's current page so the indicator sits under the right tab before any
        // scroll event arrives.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        underlineHeight = height;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        buildTabs();
    }

    public void setTabPaddingLeftRight(int padding) {
        tabPadding = padding;
        buildTabs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(0x1A000000);
        // The underline spans the whole tab row, which can be wider than the visible part of the
        // strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        View tab = tabsContainer.getChildAt(currentPosition);
        // No tab exists at this index, for example before the tabs are built, so only the
        // underline is drawn.
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Interpolates linearly between the two tabs. With offset 0.25, this tab's left at 0 and
        // the next tab's left at 200, the indicator's left edge is 50; the right edge moves the
        // same way.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }
}
