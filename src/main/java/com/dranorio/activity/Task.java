/*
 * Lists the user's tasks in a pull-to-refresh list. The list is fetched when the screen opens, on
 * each pull from the top, and on return from a request with code 1 when the stored IsLogin flag is
 * true. Each reply goes through HttpClientInterceptor and, if accepted, is handed to a Handler
 * that parses it into TaskBean objects and sets a new adapter. The request's finish callback ends
 * the pull animation.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.TaskAdapter;
import com.dranorio.bean.TaskBean;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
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

public class Task extends FinalActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    @ViewInject(id = R.id.lvTask)
    PullToRefreshListView lvTask;

    /**
     * Opened in onCreate from the USER preferences and read only for IsLogin in onActivityResult.
     */
    SharedPreferences sharedPreferences;
    /**
     * Reused across loads; it is cleared and refilled on each successful parse.
     */
    List<TaskBean> taskList = new ArrayList<>();
    TaskAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task);

        sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);

        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.imgReturn).setOnClickListener(this);

        // Only a pull down from the top of the list triggers onRefresh.
        lvTask.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvTask.setOnRefreshListener(this);
    }

    private void initData() {
        getMyTask();
    }

    /*
 * 取得用戶我的任務列表
 */
    private void getMyTask() {
        FinalHttp.post(FinalApi.TaskList,
                new OKCallBack<String>() {

                    @Override
                    public void onSuccess(String s) {
                        String string = new String(s);
                        // The reply is passed on only when the interceptor returns true; the
                        // request code 1 given here is the one onActivityResult checks.
                        if (HttpClientInterceptor.interceptor(string, Task.this, 1)) {

                            // Posted as what 1 with the raw JSON as obj, the only case
                            // handleMessage handles.
                            Message message = new Message();
                            message.obj = string;
                            message.what = 1;
                            handler.sendMessage(message);

                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        Toast.makeText(Task.this, R.string.Request_Defeat, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops the pull indicator when the request ends, whether or not a pull
                        // started it.
                        lvTask.onRefreshComplete();
                    }
                });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jsonString = (String) msg.obj;
            switch (msg.what) {
                case 1:

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonString);
                        boolean success = jsonObject.getBoolean("success");
                        // msg is read before success is checked, so a reply without it throws and
                        // is only logged, with no toast.
                        String message = jsonObject.getString("msg");

                        if (success) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            // Cleared before parsing; an empty data array gives an empty list and
                            // an empty adapter.
                            taskList.clear();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    TaskBean taskBean = new TaskBean();
                                    taskBean.setName(object.getString("name"));
                                    taskBean.setCoin(object.getInt("coin"));
                                    taskBean.setFlag(object.getInt("flag"));
                                    // Only flag 1 entries carry id and receive; other entries get
                                    // id 0 and receive false.
                                    if (object.getInt("flag") == 1) {
                                        taskBean.setId(object.getLong("id"));
                                        taskBean.setReceive(object.getBoolean("receive"));
                                    } else {
                                        taskBean.setId(0l);
                                        taskBean.setReceive(false);
                                    }
                                    // num is optional and defaults to 0, but totalnum is required:
                                    // a missing key throws, which leaves the list partly filled
                                    // and sets no new adapter.
                                    taskBean.setNum(object.has("num") ? object.getInt("num") : 0);
                                    taskBean.setTotalnum(object.getInt("totalnum"));

                                    taskList.add(taskBean);
                                }
                            }

                            // A new adapter is built on each load rather than notifying the old
                            // one.
                            adapter = new TaskAdapter(Task.this, taskList);
                            lvTask.setAdapter(adapter);

                        } else {
                            Toast.makeText(Task.this, message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only for request code 1 and when the IsLogin preference is true; an absent
        // preference counts as false.
        if (requestCode == 1 && sharedPreferences.getBoolean("IsLogin", false)) {
            getMyTask();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgReturn:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull reuses the same request, and its onFinish ends the indicator.
        getMyTask();
    }
}
