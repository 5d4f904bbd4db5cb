/*
 * Shows a pull-to-refresh list of thread tasks loaded from the server. initData enables pulling in
 * both directions and starts the first request. Each response builds a fresh ThreadAdapter for the
 * list. Pulling down re-runs the request, while pulling up only ends the refresh indicator.
 * Pending subscriptions are cleared when the view is destroyed.
 */
package com.dranorio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.ThreadAdapter;
import com.dranorio.bean.DailyBean;
import com.dranorio.bean.ThreadBean;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.okhttp.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ThreadFragment extends Fragment implements  PullToRefreshBase.OnRefreshListener2<ScrollView> {


    private View view;
    private ArrayList<DailyBean> list;
    private PullToRefreshScrollView scrollView;
    private ListViewForScrollView listView;
    /**
     * Holds each request's subscription. Clearing it in onDestroyView keeps late responses from
     * touching listView after the view is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.thread_fragment_layout, container, false);
        initView();
        initData();
        initClick();
        return view;
    }

    private void initData() {
        // BOTH enables pulling down and pulling up. Each gesture is routed to the
        // OnRefreshListener2 methods of this fragment.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
        list = new ArrayList<>();
        awardShow();
        // Runs right after the request starts, before any response arrives. onError and onComplete
        // reset the indicator again when the request ends.
        scrollView.onRefreshComplete();

    }
    private void awardShow() {
        // The request runs on the io scheduler, and its callbacks run on the main thread, so
        // onNext can set the adapter directly.
        HttpUtils.getInstance().api.getFindThreadTask(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ThreadBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ThreadBean bean) {
                        List<ThreadBean.DataBean.ListBean> list = bean.getData().getList();
                        // Each response gets a new adapter, which replaces the whole list rather
                        // than appending to it.
                        ThreadAdapter adapter = new ThreadAdapter(getActivity());
                        adapter.setList(list);
                        listView.setAdapter(adapter);
                    }

                    // On error the previously set adapter stays on screen.
                    @Override
                    public void onError(Throwable e) {
                        scrollView.onRefreshComplete();
                        Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // Called after onNext on success, so a pull-down refresh stops its
                        // indicator once the new data is shown.
                        scrollView.onRefreshComplete();
                    }
                });
    }


    private void initView() {
        listView = (ListViewForScrollView)view.findViewById(R.id.thread_fragment_listview);
        scrollView = (PullToRefreshScrollView)view.findViewById(R.id.psv);
    }



    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        awardShow();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pulling up loads nothing and only stops the indicator at once.
        refreshView.onRefreshComplete();

    }

    private void initClick() {
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, while the views still exist.
        disposables.clear();
        super.onDestroyView();
    }




}
