/*
 * Shows three fixed competition entries, each an image and a title, in a RecyclerView. The
 * RecyclerView's layout manager turns off vertical scrolling. The immersive status bar is set up
 * on view creation and released in onDestroy, and the root view is hidden whenever the fragment is
 * not visible to the user.
 */
package com.dranorio.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranorio.R;
import com.dranorio.adapter.TrainFragmentAdapter;
import com.dranorio.bean.TrainFragmentBean;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class TrainFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private ImageView signImg;
    private List<TrainFragmentBean> list;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //沉浸式状态栏的初始化
        ImmersionBar.with(getActivity()).init();
        view = inflater.inflate(R.layout.train_fragment_layout, container, false);
        initView();
        initData();
        return view;
    }


    public void initView() {
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
    }

    public void initData() {
        // Returning false stops the RecyclerView from scrolling vertically itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);

        // The list is rebuilt on each onCreateView, so the entries do not pile up when the view is
        // recreated.
        list = new ArrayList<>();

        list.add(new TrainFragmentBean(R.drawable.personal_pk_bg,"个人竞技"));
        list.add(new TrainFragmentBean(R.drawable.organiztion_pk_bg,"组织竞技"));
        list.add(new TrainFragmentBean(R.drawable.shole_country_pk_bg,"全国竞技"));

        TrainFragmentAdapter trainFragmentAdapter = new TrainFragmentAdapter(getActivity());
        // The list is handed to the adapter before the adapter is attached, so the first layout
        // already has all three items.
        trainFragmentAdapter.setList(list);
        recyclerView.setAdapter(trainFragmentAdapter);
    }


    @Override
    public void onDestroy() {
        ImmersionBar.with(getActivity()).destroy();  //必须调用该方法，防止内存泄漏
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, when getView is still null.
        if (getView() != null) {
            getView().setVisibility(isVisibleToUser?View.VISIBLE : View.GONE);
        }
    }
}
