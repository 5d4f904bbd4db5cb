/*
 * Pages a ViewPager over a fixed list of ready-made views. Each page's key object is the view
 * itself: it is added to the container when shown and removed when the pager discards it.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MypageAdapter extends PagerAdapter {
    Context context;
    List<View> viewList;

    public MypageAdapter(Context context,List<View> viewList){
        this.context=context;
        this.viewList=viewList;

    }
    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it added.
        return view==object;
    }
}
