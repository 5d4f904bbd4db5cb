/*
 * Fills a ListViewForScrollView with five fixed CommonBean entries built locally. Each entry has
 * the same image, time label, text and number, and a title ending in its index, 0 to 4.
 */
package com.dranorio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranorio.R;
import com.dranorio.adapter.CommonAdapter;
import com.dranorio.bean.CommonBean;
import com.dranorio.customview.ListViewForScrollView;

import java.util.ArrayList;

public class CommonFragment extends Fragment {

    private View view;
    private ArrayList<CommonBean> list;
    private ListViewForScrollView listViewForScrollView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.common_layout, container, false);
        // initView must run first, since initData sets the adapter on the list view that initView
        // looks up.
        initView();
        initData();
        return view;
    }

    private void initData() {
        list = new ArrayList<>();
        // The loop makes exactly five rows; change the bound to change the count.
        for (int i = 0; i < 5; i++) {
            CommonBean commonBean = new CommonBean(R.drawable.top, "啦啦啦"+i, "30分钟前", "这期节目挺不错的，虽然春节晚会我只看几期就不看了，但是就那么几期也是非常不错的，，" +
                    "笑得不行感谢春晚带给我们的笑容，让我们把烦恼短暂的放空。",100);
            list.add(commonBean);
        }
        CommonAdapter commonAdapter = new CommonAdapter(getActivity(), list);
        listViewForScrollView.setAdapter(commonAdapter);
    }

    private void initView() {
        listViewForScrollView = (ListViewForScrollView) view.findViewById(R.id.common_listview);
    }
}
