/*
 * Activity that searches live broadcasts as the user types and shows the results in two grids.
 * Every keyword change posts the keyword to the search endpoint. From a successful response, the
 * first data entry fills the on-line grid and the second fills the reserve grid. A request counter
 * makes sure only the newest request's response updates the screen. Item clicks go through
 * listeners set on the two adapter classes, which open the video screen or the reservation detail
 * screen and are cleared in onDestroy.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.adapter.SearchOnLineLiveBroadcastAdapter;
import com.dranorio.adapter.SearchReserveLiveBroadcastAdapter;
import com.dranorio.bean.LiveBroadcastSearchBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

public class LiveBroadcastSearchActivity extends FinalActivity {


    private EditText etSearch;
    private RecyclerView recyclerView;
    private LinearLayout llBeing;
    private LinearLayout llReserve;
    private CustomTitleBar ct;
    private RecyclerView recyclerViewBeingLiveBroadcast;
    private List<Map<String, Object>> mapList;
    private List<LiveBroadcastSearchBean.DataBean.ListBean> list;
    private List<LiveBroadcastSearchBean.DataBean.ListBean> list1;
    private TextView tvNoSearch;
    /**
     * Counts requests sent by getContent, so a response can tell whether a newer request has been
     * sent since its own.
     */
    private int searchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_broadcast_search);

        // initView must run before initClick, because initClick attaches listeners to etSearch and
        // ct, which stay null until findViewById fills them.
        initView();
        initData();
        initClick();
    }

    @Override
    protected void onDestroy() {
        // The adapter classes keep these listeners after the activity closes, and each listener
        // captures this activity, so they are set back to null here.
        SearchOnLineLiveBroadcastAdapter.setLiveBroadcastItemClickLinster(null);
        SearchReserveLiveBroadcastAdapter.setLiveBroadcastItemClickLinster(null);
        super.onDestroy();
    }

    public void initView() {
        // Both result grids use two columns and report that they cannot scroll vertically.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        GridLayoutManager linearLayoutManager1 = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {

                return false;
            }
        };
        etSearch = (EditText) findViewById(R.id.et_search);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        llBeing = (LinearLayout) findViewById(R.id.ll_02);
        llReserve = (LinearLayout) findViewById(R.id.ll_01);
        ct = (CustomTitleBar) findViewById(R.id.ct);
        recyclerViewBeingLiveBroadcast = (RecyclerView) findViewById(R.id.recycler_view_being_live_broadcast);
        tvNoSearch = (TextView) findViewById(R.id.tv_no_search);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerViewBeingLiveBroadcast.setLayoutManager(linearLayoutManager1);
    }

    public void initData() {
        mapList = new ArrayList<>();
    }

    public void initClick() {
        // Search again on every change of the keyword
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change sends a request, even when the field has been cleared to an empty
                // keyword.
                String key = etSearch.getText().toString();
                getContent(key);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                LiveBroadcastSearchActivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });


        // These setters are called on the adapter classes, not on instances, so the adapters built
        // later in getContent use these listeners. Position indexes into list (on-line) or list1
        // (reserve), which each successful search replaces, so it refers to the latest results.
        SearchOnLineLiveBroadcastAdapter.setLiveBroadcastItemClickLinster(new SearchOnLineLiveBroadcastAdapter.LiveBroadcastItemClickLinster() {
            @Override
            public void click(int position) {
                Intent intent = new Intent(LiveBroadcastSearchActivity.this, LiveBroadcastVideoActivity.class);
                intent.putExtra("courseId", list.get(position).getCourseId());
                startActivity(intent);
            }
        });
        SearchReserveLiveBroadcastAdapter.setLiveBroadcastItemClickLinster(new SearchReserveLiveBroadcastAdapter.LiveBroadcastItemClickLinster() {
            @Override
            public void click(int position) {
                Intent intent = new Intent(LiveBroadcastSearchActivity.this, PreListDetailActivity.class);
                intent.putExtra("id", list1.get(position).getId());
                startActivity(intent);
            }
        });
    }

    public void getContent(String keyword) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("keyword", keyword);
        // Each request captures its own number. For example, typing "a" then "b" sends request 1
        // and then request 2. If request 1's response arrives last, 1 != 2, so it is dropped and
        // the older results never overwrite the newer ones.
        final int seq = ++searchSeq;
        FinalHttp.post(FinalApi.liveBroadcastSearch, requestParams, new OKCallBack<LiveBroadcastSearchBean>() {
            @Override
            public void onSuccess(LiveBroadcastSearchBean data) {
                if (seq != searchSeq) {
                    return;
                }
                // When the response is not a success, nothing changes and the previous results
                // stay on screen.
                if (data.isSuccess()) {

                    // Data entry 0 holds the on-line broadcasts, which the on-line click listener
                    // reads by position.
                    list = data.getData().get(0).getList();
                    // The second data entry holds the reservations, shown in the reserve list.
                    list1 = data.getData().get(1).getList();
                    // A new reserve adapter is set on every successful search, even when list1 is
                    // empty. The no-results text and llBeing depend only on the on-line list.
                    SearchReserveLiveBroadcastAdapter reserveAdapter = new SearchReserveLiveBroadcastAdapter(LiveBroadcastSearchActivity.this);
                    reserveAdapter.setList(list1);
                    recyclerView.setAdapter(reserveAdapter);

                    // When the on-line list is empty, for example size 0, the on-line section is
                    // hidden and the no-results text is shown, while the reserve grid still shows
                    // list1.
                    if (list.size() > 0) {
                        tvNoSearch.setVisibility(View.GONE);
                        llBeing.setVisibility(View.VISIBLE);
                        SearchOnLineLiveBroadcastAdapter adapter = new SearchOnLineLiveBroadcastAdapter(LiveBroadcastSearchActivity.this);
                        adapter.setList(list);
                        recyclerViewBeingLiveBroadcast.setAdapter(adapter);
                    } else {
                        llBeing.setVisibility(View.GONE);
                        tvNoSearch.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged, and the last successful results stay visible.
                // searchSeq has already been increased, so an older request answered later is
                // still dropped.
                e.printStackTrace();
            }
        });
    }

}
