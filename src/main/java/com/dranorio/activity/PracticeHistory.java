/*
 * Lists the user's practice records in a pull-to-refresh grid one page at a time, and opens a
 * record's result screen when a cell is tapped. getPracticeHistoryList posts the raw response to
 * handler, with the request mode in arg1. handleMessage parses the JSON into pbList and then
 * either builds a new adapter or notifies the current one. pageNum holds the last page that
 * returned rows and is shared by the pull handlers and the handler; onActivityResult with request
 * code 1 reloads from page 1.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.PracticeHistoryAdapter;
import com.dranorio.bean.PracticeHistoryBean;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeHistory extends FinalActivity implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {
    /**
     * Filled from the layout by afinal's view injection, so initView must come after
     * setContentView.
     */
    @ViewInject(id = R.id.plvPractice)
    PullToRefreshGridView pgvPractice;
    PracticeHistoryAdapter adapter;
    /**
     * Holds every record shown. The adapter is built over this same list, so adding to it and
     * calling notifyDataSetChanged updates the grid, and onItemClick indexes into it.
     */
    List<PracticeHistoryBean> pbList = new ArrayList<>();
    private int pageNum = 1;
    /**
     * These are the values of the fun argument. REFRESH builds a new adapter, and LOADMORE
     * notifies the existing one, or builds one if none exists yet.
     */
    private int REFRESH = 1;
    private int LOADMORE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_history);
        initView();
        initData();
    }

    private void initView() {
        //设置PullToRefreshGridView可上拉加载下拉刷新
        pgvPractice.setMode(PullToRefreshBase.Mode.BOTH);
        pgvPractice.setOnItemClickListener(this);
        pgvPractice.setOnRefreshListener(this);

        findViewById(R.id.imgReturn).setOnClickListener(this);
    }

    private void initData() {
        getPracticeHistoryList(pageNum, REFRESH);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgReturn:
                finish();
                break;
        }
    }

    private void getPracticeHistoryList(final int page, final int fun) {
        // The page is part of the path, so page 3 posts to the record address followed by
        // practice-3.
        FinalHttp.post(FinalApi.GetMyMatchRecord + "practice-" + page, new OKCallBack<String>() {
            @Override
            public void onSuccess(String res) {
                String result = new String(res);
                // Only a response for which interceptor returns true is passed on; arg1 carries
                // REFRESH or LOADMORE so handleMessage knows whether to replace the list or extend
                // it.
                if (HttpClientInterceptor.interceptor(result, PracticeHistory.this, 1)) {
                    Message message = new Message();
                    message.obj = result;
                    message.what = 1;
                    message.arg1 = fun;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                ex.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish ends the pull gesture; onFailure itself only logs the error.
                pgvPractice.onRefreshComplete();
            }
        });
    }

    /**
     * The handler is created with the activity on the main thread, so the parsing and view updates
     * in handleMessage run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;

            if (msg.what == 1) {
                try {
                    JSONObject obj = new JSONObject(data);
                    JSONObject dataObj = obj.getJSONObject("data");
                    JSONArray typeListArray = dataObj.getJSONArray("list");
                    if (typeListArray.length() > 0) {
                        // pbList is cleared only when a refreshed first page has rows; a further
                        // page is added after the current records, and an empty page leaves them.
                        if (msg.arg1 == REFRESH) pbList.clear();
                        for (int i = 0; i < typeListArray.length(); i++) {
                            JSONObject typeObj = typeListArray.getJSONObject(i);
                            PracticeHistoryBean pBean = new PracticeHistoryBean();
                            pBean.setId(typeObj.getLong("id"));

                            // insert_time is split on whitespace into a date part and a time part,
                            // so it must contain both.
                            String[] time = typeObj.getString("insert_time").split("\\s+");
                            pBean.setDate(time[0]);
                            pBean.setTime(time[1]);
                            pBean.setDifficulty(typeObj.getInt("difficulty"));
                            pBean.setScore(typeObj.getInt("score"));
                            int right = typeObj.getInt("rightAnswerNum");
                            int total = typeObj.getInt("totalQuestionNum");
                            DecimalFormat df = new DecimalFormat("0.00");
                            // Accuracy is right over total as a percentage with two decimals: 7
                            // right out of 8 gives 87.50%. The division is done in float, so a
                            // total of 0 does not throw.
                            pBean.setAccuracy(df.format(((float) right * 100) / total) + "%");

                            pbList.add(pBean);
                        }
                        if (msg.arg1 == REFRESH) {
                            adapter = new PracticeHistoryAdapter(PracticeHistory.this, pbList);
                            pgvPractice.setAdapter(adapter);
                        } else {
                            // pageNum only moves on once a further page has rows, so the next pull
                            // up asks for the same page again after an empty one.
                            pageNum++;
                            if (adapter == null) {
                                adapter = new PracticeHistoryAdapter(PracticeHistory.this, pbList);
                                pgvPractice.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        // The message depends on the mode: an empty first page shows NoData and an
                        // empty further page shows NoMoreData.
                        if (msg.arg1 == REFRESH) {
                            Toast.makeText(PracticeHistory.this, R.string.NoData, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PracticeHistory.this, R.string.NoMoreData, Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Intent it = new Intent(PracticeHistory.this, PracticeResult.class);
        // position indexes pbList directly, and the record id goes to PracticeResult under the Id
        // key.
        it.putExtra("Id", pbList.get(position).getId());
        startActivity(it);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        pageNum = 1;
        getPracticeHistoryList(pageNum, REFRESH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Asks for the page after the last one loaded; pageNum moves on once that page has rows.
        getPracticeHistoryList(pageNum + 1, LOADMORE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 resets pageNum and replaces the list with a fresh first
        // page.
        if (requestCode == 1) {
            pageNum = 1;
            getPracticeHistoryList(pageNum, REFRESH);
        }
    }
}
