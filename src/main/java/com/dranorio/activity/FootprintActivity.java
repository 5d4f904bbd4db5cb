/*
 * Shows the user's activity history as an expandable list grouped by day, plus a progress ring fed
 * by a ranking summary, and lets the user share a link to their record. onCreate runs initView,
 * which wires the click handlers and starts the ranking request, and then initData, which opens
 * the "USER" preferences and starts the history request. Each request posts to a FinalApi endpoint
 * and, on success, parses the JSON by hand and updates views; when either of these two requests
 * fails, the views are left unchanged. The child click handler reads footPrintRecyclerBean by
 * position, and the share button reads the user id from sp.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dranorio.R;
import com.dranorio.adapter.FootprintAdapter;
import com.dranorio.adapter.MyExpandableListView;
import com.dranorio.bean.FootPrintRecyclerBean;
import com.dranorio.bean.FootprintBean;
import com.dranorio.customview.CircleProgressBar;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.onekeyshare.OnekeyShare;
import com.dranorio.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mob.MobSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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
 * 我的足迹
 */
public class FootprintActivity extends FinalActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        PlatformActionListener, Handler.Callback {

    FootprintAdapter adapter;


    @ViewInject(id = R.id.plv)
    PullToRefreshListView plv;


    SharedPreferences sp = null;
    private int pageNum = 1;    //初始化页数为1
    private int totalPage;      //总页数
    private int load_type = 1;  //初始化为下拉刷新
    private ExpandableListView listView;
    /**
     * Reused as the group being built on each pass of the parse loop in getFootPrint; it is
     * replaced for every element of "data".
     */
    private FootPrintRecyclerBean.DataBean dataBean;
    /**
     * Created once in initData; each successful history response appends its groups here, and the
     * same list is handed to both footPrintRecyclerBean and the adapter.
     */
    private ArrayList<FootPrintRecyclerBean.DataBean> listArray;
    private ArrayList<FootPrintRecyclerBean.DataBean.ListBean> list1;
    List<FootprintBean> beanList = new ArrayList<>();
    private PullToRefreshScrollView scrollView;
    private ImageView footShareImg;
    private ImageView goBackImg;
    private RecyclerView recyclerView;
    private FootPrintRecyclerBean footPrintRecyclerBean;
    private MyExpandableListView expandableListViewAdapter;
    @ViewInject(id = R.id.circleProgressBar)
    CircleProgressBar circleProgressBar;
    @ViewInject(id = R.id.textView_progressNum)
    TextView getTextViewProgressNum;
    @ViewInject(id = R.id.textView_progress)
    TextView textViewProgress;
    /**
     * Holds "overPercent" from the ranking response, the value the progress ring animates to;
     * exam, at and textNum are stored beside it but drive no view here.
     */
    private int plan;
    private int exam;
    private int at;
    private int textNum;
    private List<FootPrintRecyclerBean.DataBean> data1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.footprint_activity);
        initView();
        initData();
    }

    private void initView() {
        listView = (ExpandableListView) findViewById(R.id.expand_list_view);
        goBackImg = (ImageView) findViewById(R.id.goback_img);
        footShareImg = (ImageView) findViewById(R.id.foot_share_img);
        // Each child opens a result screen chosen by its type: 2 and 4 open a screen keyed by
        // relation_id, while 1, 3 and any other value do nothing.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Positions index footPrintRecyclerBean's data, which is the same list handed to
                // the adapter, so group and child positions line up. type and relation_id are set
                // only when the JSON had them; a child without the one it needs is ignored.
                String typeValue = footPrintRecyclerBean.getData().get(groupPosition).getList().get(childPosition).getType();
                if (typeValue == null) {
                    return false;
                }
                // type must be numeric text, or parseInt throws NumberFormatException; for example
                // "2" selects the exam result branch.
                int type = Integer.parseInt(typeValue);
                switch (type) {
                    case 1:
                        break;
                    case 2:
                        if (footPrintRecyclerBean.getData().get(groupPosition).getList().get(childPosition).getRelation_id() == null) {
                            break;
                        }
                        long mId = Long.parseLong(footPrintRecyclerBean.getData().get(groupPosition).getList().get(childPosition).getRelation_id());

                        Intent intent = new Intent(FootprintActivity.this, ExamResult.class);
                        // ExamResult receives the id as a long under the key "Id", so the
                        // receiving screen must read a long with that exact key.
                        intent.putExtra("Id", mId);
                        startActivity(intent);

                        break;
                    case 3:
                        break;
                    case 4:
                        if (footPrintRecyclerBean.getData().get(groupPosition).getList().get(childPosition).getRelation_id() == null) {
                            break;
                        }
                        int linkId = Integer.parseInt(footPrintRecyclerBean.getData().get(groupPosition).getList().get(childPosition).getRelation_id());

                        Intent intent1 = new Intent(FootprintActivity.this, OrganiztionExamResultActivity.class);
                        // This screen receives an int under lower-case "id"; a relation_id outside
                        // int range makes parseInt throw.
                        intent1.putExtra("id", linkId);
                        startActivity(intent1);

                        break;

                    default:
                        break;

                }

                // Every path ends here or at the null check, so a child click is never reported as
                // consumed.
                return false;
            }
        });
        // The ranking request does not use sp, so it can start here, before initData has opened
        // the preferences.
        getRanking();
        goBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        footShareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK is initialised on every tap, before each share dialog is built.
                MobSDK.init(FootprintActivity.this);//初始化sdk
                OnekeyShare oks = new OnekeyShare();

                // 关闭sso授权
                oks.disableSSOWhenAuthorize();

                // title标题
                oks.setTitle(getString(R.string.app_name));
                // titleUrl是标题的网络链接
                oks.setTitleUrl(FinalApi.ShareMatchUrl + "?userId=" + sp.getLong("User_Id", 0));

                // text是分享文本


                if (sp.getInt("Position", 0) == 3) {
                    oks.setText(getResources().getString(R.string.share_footprint));
                } else {
                    oks.setText(getResources().getString(R.string.share_footprint));
                }


                oks.setUrl(FinalApi.ShareMatchUrl + "?userId=" + sp.getLong("User_Id", 0));


                oks.setImageData(BitmapFactory.decodeResource(getResources(), R.drawable.foot_share));


                String shareName = getString(R.string.app_name);
                String url = FinalApi.ShareMatchUrl + "?userId=" + sp.getLong("User_Id", 0);
                oks.setSite(shareName);
                oks.setSiteUrl(url);

                // Routes the share result to this activity's PlatformActionListener methods, so a
                // completed share reaches onComplete.
                oks.setCallback(FootprintActivity.this);

                // 啟動分享GUI
                oks.show(FootprintActivity.this);
            }
        });
    }


    private void initData() {
        // Runs during onCreate, so sp is set before any share tap can read it.
        sp = getSharedPreferences("USER", MODE_PRIVATE);
        listArray = new ArrayList<>();
        // Created once, but attached to the list only after a successful response has filled it.
        expandableListViewAdapter = new MyExpandableListView(this);
        getFootPrint();
    }


    public void getFootPrint() {
        // A fresh bean is made on each call, while listArray keeps any groups added by earlier
        // calls.
        footPrintRecyclerBean = new FootPrintRecyclerBean();
        FinalHttp.post(FinalApi.operationDetail, new OKCallBack<String>(){

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getJSONArray, getString and getInt throw JSONException when a key is
                    // missing; the catch below then abandons the whole parse, so no adapter is
                    // set.
                    JSONArray array = jsonObject.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject1 = array.getJSONObject(i);
                        dataBean = new FootPrintRecyclerBean.DataBean();
                        dataBean.setName(jsonObject1.getString("name"));
                        dataBean.setNumLabel(jsonObject1.getString("numLabel"));
                        JSONArray array1 = jsonObject1.getJSONArray("list");
                        list1 = new ArrayList<>();
                    /*
                    判断按天查询的集合是否为空
                     */
                        if (array1.length() > 0) {
                            for (int j = 0; j < array1.length(); j++) {
                                FootPrintRecyclerBean.DataBean.ListBean listBean = new FootPrintRecyclerBean.DataBean.ListBean();
                                JSONObject object = array1.getJSONObject(j);
                                // id, user_id and title are required, and one missing field in any
                                // entry abandons every group; the fields guarded by has() are
                                // optional and keep the bean's defaults when absent.
                                listBean.setId(object.getInt("id"));
                                listBean.setUser_id(object.getInt("user_id"));
                                if (object.has("relation_id")) {
                                    listBean.setRelation_id(object.getString("relation_id"));
                                }
                                if (object.has("type")) {
                                    listBean.setType(object.getString("type"));
                                }
                                if (object.has("max_score")) {
                                    listBean.setMax_score(object.getDouble("max_score"));
                                }
                                if (object.has("create_time")) {
                                    listBean.setCreate_time(object.getString("create_time"));
                                }
                                if (object.has("insert_time")) {
                                    listBean.setInsert_time(object.getString("insert_time"));
                                }
                                listBean.setTitle(object.getString("title"));
                                list1.add(listBean);
                            }
                            // A day whose "list" is empty gets no setList call, so its list stays
                            // as DataBean leaves it.
                            dataBean.setList(list1);
                        }
                        listArray.add(dataBean);
                    }
                    footPrintRecyclerBean.setData(listArray);
                    expandableListViewAdapter.setData(listArray);
                    // setAdapter runs only after every group is parsed, so the list never shows a
                    // partial response.
                    listView.setAdapter(expandableListViewAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //下拉刷新数据
        pageNum = 1;                //下拉刷新
        load_type = 1;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // The check passes only while pageNum is at most totalPage; with pageNum 1 and totalPage
        // still at its default of 0, it fails and the "no more" toast shows.
        if (pageNum <= totalPage) {
            //上拉刷新更多数据
            load_type = 2;
        } else {
            T.s(FootprintActivity.this, "暂无更多");
        }
    }



    public void getRanking(){
        FinalHttp.post(FinalApi.Ranking, new OKCallBack<String>() {
            @Override
            public void onSuccess(String t) {

                String json = new String(t);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject object = jsonObject.getJSONObject("data");
                    // Of the four figures, only overPercent is passed to the progress ring.
                    plan = object.getInt("overPercent");
                    exam = object.getInt("examNum");
                    at = object.getInt("pkNum");
                    textNum = object.getInt("practiceNum");

                    // The ring animates toward plan, with 1200 as the second argument to
                    // startAnimProgress.
                    circleProgressBar.startAnimProgress(plan, 1200);

                    // Each value the ring reports is written with a "%" suffix into both text
                    // views; a reported 42 shows "42%" in each.
                    circleProgressBar.setOnAnimProgressListener(new CircleProgressBar.OnAnimProgressListener() {
                        @Override
                        public void valueUpdate(int value) {
                            textViewProgress.setText(String.valueOf(value) + "%");
                            getTextViewProgressNum.setText(String.valueOf(value) + "%");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });

    }


    /**
     * 分享完成回调
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Called when a share finishes on a platform; it posts to the server and toasts the reply.
        shareSuccess();//成功
    }

    /**
     * 通知服务器分享成功
     */
    private void shareSuccess() {
        FinalHttp.post(FinalApi.ShareSuccess, new OKCallBack<String>() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(String s) {
                String json = new String(s);
                System.out.println(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The reply's "message" is toasted without checking any success flag; if the
                    // key is missing, getString throws and no toast appears.
                    String message = jsonObject.getString("message");
                    Toast.makeText(FootprintActivity.this, message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onCancel(Platform platform, int i) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public boolean handleMessage(Message message) {
        // Returning false reports every message as unhandled.
        return false;
    }

}
