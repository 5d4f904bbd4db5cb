/*
 * Lists live broadcasts page by page, with pull-to-refresh at both ends. The pageNumber, totalPage
 * and list fields are shared between the refresh callbacks and getPreList's response handler.
 * Pulling down restarts at page 1, and pulling up requests the next page only while totalPage
 * allows it. Tapping a row opens LiveBroadcastVideoActivity with that entry's stream fields.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dranorio.R;
import com.dranorio.adapter.PreLiveBroadcastAdapter;
import com.dranorio.bean.AllLiveBroadcastBean;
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

public class PreLiveBroadcastActivity extends FinalActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {



    private ListViewForScrollView recyclerView;
    private PullToRefreshScrollView psv;
    private CustomTitleBar ct;
    private RelativeLayout rlNotData;
    /**
     * The 1-based number of the last page requested, advanced by pull-up and reset by pull-down.
     */
    private int pageNumber = 1;
    private int pageSize = 10;

    /**
     * Taken from the latest successful response, and 0 before one arrives. A pull-up then raises
     * pageNumber to 2, fails the 0 >= 2 check and only shows the toast.
     */
    private int totalPage;
    private List<AllLiveBroadcastBean.DataBean.ListBean> list;
    private List<String> urls;
    private List<String> titles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_live_broadcast);
        initView();
        initData();
        initClick();
    }

    public void initView() {

        recyclerView = (ListViewForScrollView) findViewById(R.id.lsv);
        psv = (PullToRefreshScrollView) findViewById(R.id.psv);
        ct = (CustomTitleBar) findViewById(R.id.ct);
        rlNotData = (RelativeLayout) findViewById(R.id.rl_not_data);

        // BOTH mode turns on pull-down and pull-up alike, and each gesture is routed to this
        // activity's onPullDownToRefresh or onPullUpToRefresh.
        psv.setMode(PullToRefreshBase.Mode.BOTH);
        psv.setOnRefreshListener(this);

    }

    public void initData() {


        getPreList(pageNumber, pageSize);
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



        // The position indexes list, which holds every loaded page.
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each extra is read from the list entry at the tapped position.
                Intent intent = new Intent(PreLiveBroadcastActivity.this,LiveBroadcastVideoActivity.class);
                intent.putExtra("pullUrl",list.get(position).getPullUrl());
                intent.putExtra("streamName",list.get(position).getStreamName());
                intent.putExtra("imagePath",list.get(position).getImage());
                intent.putExtra("courseId",list.get(position).getCourseId());
                startActivity(intent);

            }
        });




        PreLiveBroadcastAdapter.setPreItemLisenter(new PreLiveBroadcastAdapter.PreItemLisenter() {
            @Override
            public void getPosition(int p) {


            }
        });

    }


    /**
     * The parameter shadows the field and is final so the callback can read the page that was
     * actually requested when it decides between replacing and appending.
     */
    public void getPreList(final int pageNumber, int pageSize) {


        RequestParams requestParams = new RequestParams();
        requestParams.put("pageNumber", pageNumber);
        requestParams.put("pageSize", pageSize);

        FinalHttp.post(FinalApi.allLibeBroadcast, requestParams, new OKCallBack<AllLiveBroadcastBean>() {
            @Override
            public void onSuccess(AllLiveBroadcastBean result) {

                totalPage = result.getData().getTotalPage();
                // Page 1 replaces list and later pages are appended to it; the adapter is rebuilt each time.
                // rlNotData is shown when list is empty and hidden otherwise.
                if (list == null || pageNumber == 1) {
                    list = new ArrayList<>(result.getData().getList());
                } else {
                    list.addAll(result.getData().getList());
                }
                if(list.size()<=0)
                {
                    rlNotData.setVisibility(View.VISIBLE);
                } else {
                    rlNotData.setVisibility(View.GONE);
                }



                PreLiveBroadcastAdapter adapter = new PreLiveBroadcastAdapter(PreLiveBroadcastActivity.this, list);
                recyclerView.setAdapter(adapter);

                // The refresh indicator is stopped on both success and failure, so the pull
                // gesture always ends.
                psv.onRefreshComplete();


            }

            @Override
            public void onFailure(Call call, IOException e) {

                // On failure the list is untouched and pageNumber keeps the value the pull-up gave
                // it, so the next pull-up asks for the page after that one.
                psv.onRefreshComplete();


            }
        });


    }


    /**
     * 下拉刷新
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

        // The list is null until the first success. Once it exists, it is cleared and an empty
        // adapter is attached so the old rows disappear while page 1 loads.
        pageNumber = 1;
        if (list != null) {
            list.clear();
            recyclerView.setAdapter(new PreLiveBroadcastAdapter(this, list));
        }
        getPreList(pageNumber, pageSize);

    }

    /**
     * 上拉刷新
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The number is raised before the check and stays raised when nothing is fetched. With
        // totalPage 3 and pageNumber 1, a pull loads page 2. The next pull loads page 3, and the
        // one after shows the no-more toast.
        pageNumber = (++pageNumber);
        if (totalPage >= pageNumber) {
            getPreList(pageNumber, pageSize);
        } else {
            T.s(this, "暂无更多");
            psv.onRefreshComplete();

        }
    }

}
