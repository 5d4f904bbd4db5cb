/*
 * Keeps one shared instance whose only state is the action bar of the latest viewer. show builds a
 * full-screen Dialog in code: a ViewPager over the image list, opened at position, topped by a
 * translucent bar. The bar's back view dismisses the dialog and its label follows each page
 * change. After showing, the pager is shrunk around the thumbnail's screen centre and scaled to
 * full size over 250 ms. closeActionbar and showActionbar do nothing once dismissal has cleared
 * the bar.
 */
package com.dranorio.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.adapter.ImagesLookPagerAdapter;

import java.util.ArrayList;

/**
 * Full-screen image viewer: the images page sideways, opening on the tapped one, which grows out
 * of its thumbnail. A bar on top shows "n/total" and a back control; a tap on an image hides or
 * shows the bar (closeActionbar/showActionbar).
 */
public class ImagesLook {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ImagesLook instance;
    /**
     * Only the bar from the latest show call is kept, so with two viewers open the toggle methods
     * act on the newer one.
     */
    private LinearLayout actionbar;

    private ImagesLook() {
    }

    public static ImagesLook getInstance() {
        if (instance == null) {
            instance = new ImagesLook();
        }
        return instance;
    }

    public void show(Context context, ImageView thumbnail, final ArrayList<String> images, int position) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new ImagesLookPagerAdapter(context, images, position));
        pager.setCurrentItem(position);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        actionbar = new LinearLayout(context);
        actionbar.setBackgroundColor(0x99000000);
        actionbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvBack = new TextView(context);
        tvBack.setText("返回");
        tvBack.setTextColor(Color.WHITE);
        tvBack.setPadding(padding, padding, padding, padding);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        actionbar.addView(tvBack);
        final TextView tvIndex = new TextView(context);
        tvIndex.setTextColor(Color.WHITE);
        // The label is 1-based, e.g. position 0 of 5 images reads 1/5.
        tvIndex.setText((position + 1) + "/" + images.size());
        actionbar.addView(tvIndex);
        root.addView(actionbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                tvIndex.setText((page + 1) + "/" + images.size());
            }
        });

        dialog.setContentView(root);
        // bar fixes this dialog's own bar, since the field may later refer to another viewer's.
        final LinearLayout bar = actionbar;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Clears the field only if it still refers to this dialog's bar, so closing an
                // older viewer leaves a newer viewer's toggles working.
                if (actionbar == bar) {
                    actionbar = null;
                }
            }
        });
        dialog.show();

        // grow from the thumbnail's place on screen to full size
        int[] location = new int[2];
        thumbnail.getLocationOnScreen(location);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The thumbnail's screen centre is used directly as the pivot, since the pager fills the
        // full-screen dialog.
        pager.setPivotX(location[0] + thumbnail.getWidth() / 2f);
        pager.setPivotY(location[1] + thumbnail.getHeight() / 2f);
        // The starting scale is the thumbnail's share of the screen, at least 0.1, e.g. a
        // thumbnail 270 px wide on a 1080 px screen starts at 0.25.
        pager.setScaleX(Math.max(0.1f, thumbnail.getWidth() / (float) screenWidth));
        pager.setScaleY(Math.max(0.1f, thumbnail.getHeight() / (float) screenHeight));
        pager.animate().scaleX(1f).scaleY(1f).setDuration(250).start();
    }

    public void closeActionbar() {
        if (actionbar != null) {
            actionbar.setVisibility(View.GONE);
        }
    }

    public void showActionbar() {
        if (actionbar != null) {
            actionbar.setVisibility(View.VISIBLE);
        }
    }
}
