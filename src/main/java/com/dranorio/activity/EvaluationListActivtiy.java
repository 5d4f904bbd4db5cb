/*
 * Loads the evaluation list once through the shared HttpUtils API client and shows it in a
 * vertical RecyclerView. The request runs on the io scheduler and its result arrives on the main
 * thread, where a new EvaluationListAdapter is built from the response's data list. The
 * subscription handle is kept so onDestroy can dispose it, which stops a pending response from
 * reaching the views after the screen closes.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dranorio.R;
import com.dranorio.adapter.EvaluationListAdapter;
import com.dranorio.bean.EvaluationListBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.dwebview.FlyDWebView;
import com.dranorio.okhttp.HttpUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.tsz.afinal.FinalActivity;

public class EvaluationListActivtiy extends FinalActivity {

    private RecyclerView recyclerView;
    private CustomTitleBar ct;
    private FlyDWebView webView;
    /**
     * Set in onSubscribe and null until the request starts, which is why onDestroy checks for
     * null.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_list_activtiy);
        initView();
        initData();
        initClick();
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    private void initView() {
        ct = findViewById(R.id.ct);
        webView = findViewById(R.id.flywebview);
        recyclerView = findViewById(R.id.recyclerview);
    }

    private void initData() {
        // The layout manager is set before the request, so the adapter attached on response
        // already has one.
        LinearLayoutManager manager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        getEvaluationList();
    }

    public void initClick() {
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    //用rxjava请求测评列表
    public void getEvaluationList(){
        // Each call replaces disposable, so only the latest subscription is disposed in onDestroy.
        HttpUtils.getInstance().api.evaluationList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EvaluationListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(EvaluationListBean evaluationListBean) {
                        // Each response creates a new adapter and attaches it, so it replaces
                        // whatever the view showed before.
                        List<EvaluationListBean.DataBean> list = evaluationListBean.getData();
                        EvaluationListAdapter adapter=new EvaluationListAdapter(EvaluationListActivtiy.this);
                        adapter.setList(list);
                        recyclerView.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
