package com.dranorio.customview.radar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the players found by the radar around its centre: each Info becomes a portrait placed
 * further out the larger its distance (0..10). A tap reports the item's key to the listener.
 * Children declared in XML (the RadarView) are laid out as in a FrameLayout.
 */
public class RadarViewGroup extends FrameLayout {
    private final List<View> items = new ArrayList<>();
    private final List<Long> distances = new ArrayList<>();
    private final int itemSize;
    private IRadarClickListener iRadarClickListener;

    public interface IRadarClickListener {
        void onRadarItemClick(int position);
    }

    public RadarViewGroup(Context context) {
        this(context, null);
    }

    public RadarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemSize = (int) (40 * getResources().getDisplayMetrics().density);
    }

    public void setiRadarClickListener(IRadarClickListener listener) {
        this.iRadarClickListener = listener;
    }

    public void setDatas(SparseArray<Info> datas) {
        for (View item : items) {
            removeView(item);
        }
        items.clear();
        distances.clear();
        for (int i = 0; i < datas.size(); i++) {
            Info info = datas.valueAt(i);
            final int position = datas.keyAt(i);
            ImageView item = new ImageView(getContext());
            if (info.getBitmap() != null) {
                item.setImageBitmap(info.getBitmap());
            } else {
                item.setImageResource(info.getPortraitId());
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iRadarClickListener != null) {
                        iRadarClickListener.onRadarItemClick(position);
                    }
                }
            });
            addView(item, new LayoutParams(itemSize, itemSize));
            items.add(item);
            distances.add(info.getDistance());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float cx = (right - left) / 2f;
        float cy = (bottom - top) / 2f;
        float maxRadius = Math.min(cx, cy) - itemSize / 2f;
        for (int i = 0; i < items.size(); i++) {
            // spread the items round the circle; the nearest sit a third of the way out
            double angle = Math.toRadians(45 + i * 137.5);
            float r = maxRadius * (0.35f + 0.65f * Math.min(distances.get(i), 10) / 10f);
            int x = (int) (cx + r * Math.cos(angle) - itemSize / 2f);
            int y = (int) (cy + r * Math.sin(angle) - itemSize / 2f);
            items.get(i).layout(x, y, x + itemSize, y + itemSize);
        }
    }
}
