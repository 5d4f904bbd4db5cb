/*
 * Shows a paged history of coin records in a list inside a pull-to-refresh scroll view. Pulling
 * down reloads from page 1. Pulling up requests the next page while pageNumber is below the
 * totalPage value reported by the last response. getCoinDetail appends each page's records to the
 * shared list and hands the whole list back to the adapter.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.widget.ScrollView;

import com.dranorio.R;
import com.dranorio.adapter.CloudMoneyDetailAdapter;
import com.dranorio.bean.CloudMoneyDetailBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

public class CloudMoneyDeatilActivity extends FinalActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private CustomTitleBar ct;
    private ListViewForScrollView lsv;
    private PullToRefreshScrollView psv;

    /**
     * 1-based page requested by the next getCoinDetail call.
     */
    private int pageNumber = 1;
    /**
     * Each request asks for 6 records per page.
     */
    private int pageSize = 6;
    /**
     * Stays 0 until the first response arrives, so pulling up before then only shows the
     * no-more-content message.
     */
    private int totalPage; //总页数
    private List<CloudMoneyDetailBean.DataBean.ListBeanX.ListBean> list;
    private CloudMoneyDetailAdapter cloudMoneyDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_money_deatil);
        initView();
        initData();
        initClick();
    }

    public void initView() {
        ct = (CustomTitleBar) findViewById(R.id.ct);
        psv = (PullToRefreshScrollView) findViewById(R.id.psv);
        lsv = (ListViewForScrollView) findViewById(R.id.lsv);

        psv.setFocusable(true);
        psv.setFocusableInTouchMode(true);
        // BOTH enables the pull-down reload and the pull-up next-page gestures.
        psv.setMode(PullToRefreshBase.Mode.BOTH);
        psv.setOnRefreshListener(this);
    }

    public void initData() {
        list = new ArrayList<CloudMoneyDetailBean.DataBean.ListBeanX.ListBean>();
        cloudMoneyDetailAdapter = new CloudMoneyDetailAdapter(this);
        getCoinDetail();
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

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageNumber = 1;
        // The list is emptied before the request, so the reloaded page 1 is not appended after the
        // old rows.
        list.clear();
        getCoinDetail();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // For example, with totalPage 3 the pulls request pages 2 and 3, and a further pull ends
        // the refresh and shows a toast.
        if (pageNumber < totalPage) {
            pageNumber++;
            getCoinDetail();
        } else {
            psv.onRefreshComplete();
            T.s(CloudMoneyDeatilActivity.this, "暂无更多内容");
        }
    }

    /***
     * 进行网络加载数据
     */
    public void getCoinDetail() {

        RequestParams params = new RequestParams();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        // The type value 2 selects the record category sent to the coinDeatil endpoint.
        params.put("type", 2);

        FinalHttp.post(FinalApi.coinDeatil, params, new OKCallBack<CloudMoneyDetailBean>() {
            @Override
            public void onSuccess(CloudMoneyDetailBean strResult) {
                // Refreshed on every response so that pull-up uses the latest page count.
                totalPage = strResult.getData().getList().getTotalPage();
                List<CloudMoneyDetailBean.DataBean.ListBeanX.ListBean> list1 = strResult.getData().getList().getList();
                for (int i = 0; i < list1.size(); i++) {
                    list.add(list1.get(i));
                }
                // The adapter receives the whole accumulated list each time, not only the new
                // page.
                cloudMoneyDetailAdapter.setList(list);
                lsv.setAdapter(cloudMoneyDetailAdapter);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Rolls back the increment from onPullUpToRefresh so that the next pull retries
                // the same page.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                T.s(CloudMoneyDeatilActivity.this, "加载失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh indicator that either gesture started.
                psv.onRefreshComplete();
            }
        });
    }
}
