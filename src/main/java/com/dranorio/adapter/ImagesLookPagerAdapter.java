/*
 * Pages through a list of image paths, showing each in a zoomable PhotoView that Glide loads from
 * the server host plus the path. Tapping any page toggles one adapter-wide full-screen flag and
 * tells the ImagesLook singleton to hide or show its action bar. Pages are added to the container
 * on creation and found again by identity when destroyed, which matches the identity test in
 * isViewFromObject.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dranorio.customview.ImagesLook;
import com.dranorio.okhttp.Catans;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public class ImagesLookPagerAdapter extends PagerAdapter {
    private ArrayList<String> mList;
    private Context context;
    private int positions;

    public ImagesLookPagerAdapter(Context context, ArrayList<String> str, int position) {
        this.context = context;
        this.mList = str;
        this.positions = position;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Returns null without adding a view when the list is missing, the position is past its
        // end, or the entry is null.
        if (mList == null || position >= mList.size() || mList.get(position) == null) {
            return null;
        }

        PhotoView photoView = new PhotoView(context);
        photoView.setTag(null);
        Glide.with(context)
                .load(Catans.HOST+mList.get(position))
                .into(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag belongs to the adapter, not the page, so swiping to another page keeps
                // the current full-screen state and the next tap flips it.
                if (!isFull) {
                    isFull = true;
                    ImagesLook.getInstance().closeActionbar();
                } else {
                    isFull = false;
                    ImagesLook.getInstance().showActionbar();
                }
            }
        });
        container.addView(photoView);

        return photoView;
    }

    /**
     * False at start, so the first tap hides the action bar.
     */
    private boolean isFull = false;

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (null != object) {
            int childCount = container.getChildCount();
            int index;
            // Finds the page among the container's children by identity; if the loop runs out,
            // index equals childCount and nothing is removed.
            for (index = 0; index < childCount; index++) {
                View child = container.getChildAt(index);
                if (child == object) {
                    break;
                }
            }
            if (index < childCount) {
                container.removeView(container.getChildAt(index));
            }
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
