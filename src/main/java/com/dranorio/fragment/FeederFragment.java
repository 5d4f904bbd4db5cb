/*
 * Shows a list of daily items inside a pull-to-refresh scroll view. onCreateView inflates the
 * layout, then runs initView, initData and initClick in that order, because initData uses the
 * views that initView looks up. The fragment is its own refresh listener, and each pull, up or
 * down, is ended as soon as it starts.
 */
package com.dranorio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.dranorio.R;
import com.dranorio.adapter.DailyAdapter;
import com.dranorio.bean.DailyBean;
import com.dranorio.customview.ListViewForScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

public class FeederFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>{

    private View view;
    private ListViewForScrollView listView;
    private ArrayList<DailyBean> list;//每日数据列表
    private PullToRefreshScrollView scrollView;//scrollview

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.feeder_fragment_layout , container, false);
        initView();
        initData();
        initClick();
        return view;
    }

    /**
     * 加载数据
     */
    private void initData() {
        // BOTH enables pulling down and pulling up, so either callback below can fire.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
        list = new ArrayList<>();
        DailyAdapter dailyAdapter = new DailyAdapter(getActivity());

        listView.setAdapter(dailyAdapter);
        scrollView.onRefreshComplete();
    }

    private void initView() {
        listView =(ListViewForScrollView) view.findViewById(R.id.feeder_fragment_listview);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.psv);
    }

    private void initClick() {
    }

    /**
     * Ends the refresh at once, so the header indicator closes without any new data being loaded.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }

    /**
     * Same for pulling up: the footer indicator is closed right away.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }
}
