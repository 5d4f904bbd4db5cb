/*
 * Loads the daily task list from the server through HttpUtils and shows it in a list inside a
 * pull-to-refresh scroll view. awardShow runs the request on an IO thread, delivers on the main
 * thread, and builds a new DailyAdapter for each result. Its subscriptions are kept in disposables
 * and cleared in onDestroyView. Pull-down reruns awardShow, while pull-up only ends the gesture.
 * Once a list has loaded, each onResume empties it and calls refreshTask, which posts AllTask and
 * then reloads the list.
 */
package com.dranorio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.DailyAdapter;
import com.dranorio.bean.DailyBean;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.okhttp.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ScrollView>{

    private View view;
    private PullToRefreshScrollView scrollView;
    private ListView listView;
    private ArrayList<DailyBean> list;
    private JSONArray jsonArray1;
    private List<DailyBean.DataBean.ListBean> listBeans;
    private DailyAdapter dailyAdapter;
    private DailyBean dailyBean;
    /**
     * Holds every awardShow subscription so onDestroyView can cancel them before the views they
     * touch go away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.daily_fragment_layout, container, false);
        initView();
        initData();
        initClick();
        return view;
    }

    private void initData() {
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
        awardShow();
    }

    private void initView() {
        listView = (ListView) view.findViewById(R.id.daily_listview);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.psv);
        list = new ArrayList<>();

    }

    private void awardShow() {
        // getFindDayTask is called with 1 each time, so every load fetches the same request.
        HttpUtils.getInstance().api.getFindDayTask(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DailyBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }
            @Override
            public void onNext(DailyBean value) {
                // onNext does not end the refresh indicator; onComplete or onError does.
                listBeans = value.getData().getList();
                dailyAdapter =new DailyAdapter(getActivity());
                dailyAdapter.setList(listBeans);
                listView.setAdapter(dailyAdapter);
            }
            @Override
            public void onError(Throwable e) {
                // A failed load leaves any earlier adapter in place and only shows a toast.
                scrollView.onRefreshComplete();
                Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onComplete() {
                scrollView.onRefreshComplete();


            }
        });

}

    private void initClick() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        awardShow();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up loads nothing; the gesture is closed straight away.
        refreshView.onRefreshComplete();

    }

    @Override
    public void onResume() {
        super.onResume();
        // listBeans stays null until the first onNext, so the first onResume after creation only
        // waits for the awardShow started in onCreateView.
        if (listBeans!=null){
            listBeans.clear();
            refreshTask();
        }
    }

    @Override
    public void onDestroyView() {
        // clear cancels pending requests but keeps the container usable, so a later onCreateView
        // can add new subscriptions.
        disposables.clear();
        super.onDestroyView();
    }

    private void refreshTask() {
        // Posts AllTask and reloads the task list once the post completes; the reply content
        // itself is not read.
        FinalHttp.post(FinalApi.AllTask, new OKCallBack<String>() {
            @Override
            public void onSuccess(String bs)  {
                String re = new String(bs);
                // A reply that is not JSON still reloads through the catch, and a network failure
                // reloads too.
                try {
                    JSONObject json = new JSONObject(re);
                    awardShow();
                } catch (JSONException e) {
                    e.printStackTrace();
                    awardShow();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                awardShow();
            }
        });
    }

}
