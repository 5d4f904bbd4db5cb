/*
 * Shows either the user's friend list or the list of incoming friend requests in one
 * pull-to-refresh list, and the type field records which one is showing. Each fetch posts a page
 * number to the server. The response passes through HttpClientInterceptor and then goes to the
 * handler, which parses it into the shared friendList and binds FriendAdapter or ApplyAdapter.
 * Both modes share friendList and pageNum, so a mode switch, a pull-down or a deletion resets
 * pageNum to 1 and reloads page one, while a pull-up asks for the next page and appends it.
 * Tapping a row opens that user's profile, and long-pressing a friend offers to delete them.
 */
package com.dranorio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.ApplyAdapter;
import com.dranorio.adapter.FriendAdapter;
import com.dranorio.bean.Friend;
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

/**
 * Implements the click, refresh and item listeners itself, so initView registers this activity on
 * each view instead of creating separate listener objects.
 */
public class GoodFriend extends FinalActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @ViewInject(id = R.id.lvGoodFriend)
    PullToRefreshListView lvFriend;
    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;
    /**
     * 1 代表好友列表 2 代表请求列表
     */
    private int type = 1;
    /**
     * Used only in friend mode; it is recreated on each non-empty refresh and reused on load-more.
     */
    FriendAdapter adapter;
    /**
     * Counterpart of adapter for request mode; it wraps the same friendList, so clearing that list
     * empties whichever adapter is bound.
     */
    ApplyAdapter applyAdapter;
    /**
     * Last page that brought rows in the current mode; it is 1 after any refresh and is advanced
     * only by the handler after a non-empty load-more.
     */
    int pageNum = 1;
    /**
     * REFRESH and LOADMORE travel to the handler in Message.arg1 and tell it whether to replace
     * the rows or append to them.
     */
    int REFRESH = 1;
    int LOADMORE = 2;
    /**
     * Single backing list for both adapters and for the position lookups in the click handlers.
     */
    List<Friend> friendList = new ArrayList<>();

    /**
     * Receives responses from the request callbacks: what 1 is a friend page, what 2 is a request
     * page, arg1 is REFRESH or LOADMORE and obj holds the raw JSON text. A missing key anywhere
     * throws JSONException, which is logged and leaves friendList as it was.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://获取好友列表
                    String s1 = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(s1);
                        // Expects the rows under data.list. An empty array takes the no-data
                        // branch and only shows a toast, so after a pull-down refresh the previous
                        // rows stay visible.
                        JSONArray list = object.getJSONObject("data").getJSONArray("list");
                        if (list.length() > 0) {
                            if (msg.arg1 == REFRESH) {
                                // Cleared only when a refresh has rows to replace them; on
                                // load-more the new rows go after the current ones.
                                friendList.clear();
                            }
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject member = list.getJSONObject(i);
                                Friend friend = new Friend();
                                friend.setId(member.getLong("id"));
                                friend.setUser_Id(member.getLong("userId"));
                                friend.setInsertTime(member.getString("insertTime"));
                                friend.setUserName(member.getString("userName"));
                                friend.setSex(member.getString("sex"));
                                // The photo key is read with a capital P, unlike the other keys.
                                friend.setPhoto(member.getString("Photo"));
                                friend.setLv(member.getInt("totalLevel"));
                                friend.setAchievement(member.getString("label"));
                                friendList.add(friend);
                            }
                            if (msg.arg1 == REFRESH) {//刷新
                                // A refresh always builds a new adapter over friendList and sets
                                // it on the list.
                                adapter = new FriendAdapter(GoodFriend.this, friendList);
                                lvFriend.setAdapter(adapter);
                            } else {//加载更多
                                // With pageNum 2, onPullUpToRefresh requests page 3, and if that
                                // page has rows the field becomes 3 here.
                                pageNum++;
                                if (adapter == null) {
                                    adapter = new FriendAdapter(GoodFriend.this, friendList);
                                    lvFriend.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {//没有数据
                            if (msg.arg1 == REFRESH) {//刷新
                                Toast.makeText(GoodFriend.this, R.string.NoData, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GoodFriend.this, R.string.NoMoreData, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs after every friend response, including an empty one, so the bound
                        // adapter redraws whatever friendList now holds.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Parses the same JSON shape as case 1, but binds ApplyAdapter.
                case 2://获取请求列表
                    String s2 = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(s2);
                        JSONArray list = object.getJSONObject("data").getJSONArray("list");
                        if (list.length() > 0) {
                            if (msg.arg1 == REFRESH) {
                                friendList.clear();
                            }
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject member = list.getJSONObject(i);
                                Friend friend = new Friend();
                                friend.setId(member.getLong("id"));
                                friend.setUser_Id(member.getLong("userId"));
                                friend.setInsertTime(member.getString("insertTime"));
                                friend.setUserName(member.getString("userName"));
                                friend.setSex(member.getString("sex"));
                                friend.setPhoto(member.getString("Photo"));
                                friend.setLv(member.getInt("totalLevel"));
                                friend.setAchievement(member.getString("label"));
                                friendList.add(friend);
                            }
                            if (msg.arg1 == REFRESH) {//刷新
                                applyAdapter = new ApplyAdapter(GoodFriend.this, friendList);
                                lvFriend.setAdapter(applyAdapter);
                            } else {//加载更多
                                // Same counter as friend mode; onClick resets it when the mode
                                // changes.
                                pageNum++;
                                // Load-more reuses applyAdapter, or builds one if no refresh in
                                // this mode has shown data yet.
                                if (applyAdapter == null) {
                                    applyAdapter = new ApplyAdapter(GoodFriend.this, friendList);
                                    lvFriend.setAdapter(applyAdapter);
                                } else {
                                    applyAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {//没有数据
                            if (msg.arg1 == REFRESH) {//刷新
                                Toast.makeText(GoodFriend.this, R.string.NoData, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(GoodFriend.this, R.string.NoMoreData, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners are registered before the first page is requested, so refresh and item
        // events are handled from the start.
        setContentView(R.layout.goodfriend);
        initView();
        initData();
    }

    private void initView() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/fzcyjt.ttf");
        tvTitle.setTypeface(tf);
        findViewById(R.id.rbGoodFriend_List).setOnClickListener(this);
        findViewById(R.id.rbApplyFriend_List).setOnClickListener(this);
        findViewById(R.id.imgReturn).setOnClickListener(this);
        findViewById(R.id.tvAdd_Friend).setOnClickListener(this);
        // BOTH enables pull-down, which goes to onPullDownToRefresh, and pull-up, which goes to
        // onPullUpToRefresh.
        lvFriend.setMode(PullToRefreshBase.Mode.BOTH);
        lvFriend.setOnRefreshListener(this);
        lvFriend.setOnItemClickListener(this);
        // The long-click listener goes on the inner ListView from getRefreshableView, while the
        // item-click listener is set on the wrapper.
        lvFriend.getRefreshableView().setOnItemLongClickListener(this);
    }

    private void initData() {
        getFriendList(pageNum, REFRESH);
    }

    /**
     * The pageNum parameter shadows the field. The number is appended to the endpoint, so page 2
     * posts to FinalApi.Friend_List followed by 2.
     */
    private void getFriendList(int pageNum, final int refresh) {
        FinalHttp.post(FinalApi.Friend_List + pageNum, new OKCallBack<String>() {
            @Override
            public void onSuccess(String strings) {
                String s = new String(strings);
                System.out.println("好友列表" + s);
                // The body is forwarded to the handler only when the interceptor returns true;
                // otherwise nothing is parsed.
                if (HttpClientInterceptor.interceptor(s, GoodFriend.this, 1)) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = refresh;
                    msg.obj = s;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and the list keeps its rows.
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh indicator for this request.
                lvFriend.onRefreshComplete();
            }
        });
    }

    /**
     * Same flow as getFriendList, but it posts to FinalApi.ApplyList and sends message what 2, so
     * the handler binds ApplyAdapter.
     */
    private void getApplyList(int pageNum, final int refresh) {
        FinalHttp.post(FinalApi.ApplyList + pageNum, new OKCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                String s1 = new String(s);
                System.out.println("请求列表" + s1);
                if (HttpClientInterceptor.interceptor(s1, GoodFriend.this, 1)) {
                    Message msg = new Message();
                    msg.obj = s1;
                    msg.what = 2;
                    msg.arg1 = refresh;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                lvFriend.onRefreshComplete();
            }
        });
    }

    /**
     * Posts the user id to FinalApi.DeleteFriend. When the JSON success flag is true, it clears
     * the list and reloads page one of the friend list; a false flag, a parse error or a network
     * failure changes nothing on screen.
     */
    private void RefuseApply(long userId) {
        FinalHttp.post(FinalApi.DeleteFriend + userId, new OKCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                String s1 = new String(s);
                // Passes the application context, not this activity, to the interceptor.
                if (HttpClientInterceptor.interceptor(s1, MyApplication.context, 1)) {
                    try {
                        JSONObject object = new JSONObject(s1);
                        boolean b = object.getBoolean("success");
                        if (b) {
                            pageNum = 1;
                            friendList.clear();
                            getFriendList(pageNum,REFRESH);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAdd_Friend://加好友
                Intent intent = new Intent(GoodFriend.this, AddFriend.class);
                startActivity(intent);
                break;
            case R.id.imgReturn://返回
                finish();
                break;
            case R.id.rbGoodFriend_List://好友列表
                if (type != 1) {
                    type = 1;
                    pageNum = 1;
                    friendList.clear();
                    if (applyAdapter != null) {
                        applyAdapter.notifyDataSetChanged();
                    }
                    getFriendList(pageNum,REFRESH);
                }
                break;
            case R.id.rbApplyFriend_List://请求列表
                if (type != 2) {
                    type = 2;
                    pageNum = 1;
                    friendList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    getApplyList(pageNum,REFRESH);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            pageNum = 1;
            getFriendList(pageNum,REFRESH);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts at page one of the current mode.
        pageNum = 1;
        if (type == 1) {
            getFriendList(pageNum,REFRESH);
        } else {
            getApplyList(pageNum,REFRESH);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNum is the last page shown, so the next one is asked for. The field advances only
        // when that page brings rows. With pageNum 3, page 4 is requested.
        if (type == 1) {
            getFriendList(pageNum + 1,LOADMORE);
        } else {
            getApplyList(pageNum + 1,LOADMORE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(GoodFriend.this, OthersInfo.class);
        intent.putExtra("id", friendList.get(position - 1).getUser_Id());
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        if(type==1){//好友列表才有删除功能
            AlertDialog alterDialog = new AlertDialog.Builder(GoodFriend.this)
                    .setPositiveButton("删除好友", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The user to delete is looked up with position - 1 when the button is
                            // tapped, the same offset onItemClick uses.
                            RefuseApply(friendList.get(position-1).getUser_Id());
                        }
                    }).create();
            alterDialog.show();
        }
        // Returns true in both modes, so the long press counts as handled even when no dialog is
        // shown.
        return true;
    }
}
