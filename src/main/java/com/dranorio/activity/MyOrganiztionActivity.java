/*
 * Shows the user's organization. One paged POST fills the header with the user's own rank, score,
 * points and avatar, and appends member rows to a list inside a pull-to-refresh scroll view.
 * pageNum, totalPage and oList are shared between the pull handlers and the response callback.
 * Pulling down clears the list and reloads page 1. Pulling up asks for the next page only while
 * pageNum is below the totalPage from the last response. teamInfoId, also taken from the response,
 * is what the share button sends, and the exit button posts a leave request and closes the screen
 * on success.
 */
package com.dranorio.activity;

import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranorio.R;
import com.dranorio.adapter.MyOrganiztionAcrtivityAdapter;
import com.dranorio.bean.OrganiztionMemberBean;
import com.dranorio.customview.CircleImageView;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的组织
 */

public class MyOrganiztionActivity extends FinalActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, PlatformActionListener {
    /**
     * ListView variant placed inside the scroll view; its adapter is rebuilt over oList after
     * every page that has rows.
     */
    private ListViewForScrollView listView;
    private OrganiztionMemberBean organiztionMemberBean;
    private ArrayList<OrganiztionMemberBean> oList;
    /**
     * Last page requested, starting at 1. It is advanced before a pull-up request and stepped back
     * by one when that request fails, so the same page is asked for again.
     */
    private int pageNum = 1;
    /**
     * Page count from the latest response. It stays 0 until a response arrives, so a pull-up
     * before then only shows the no-more toast.
     */
    private int totalPage;
    private MyOrganiztionAcrtivityAdapter adapter;
    private SharedPreferences sp = null;
    private CustomTitleBar ct;
    private PullToRefreshScrollView scrollView;
    private ImageView shareImg;//分享按钮
    private ImageView outImg;//退出组织按钮
    private TextView userNameTv;//用户名
    private TextView organiztionNameTv;//学校（组织）名称
    private TextView rankNumTv;//我的排名
    private TextView examScoreTv;//我的考试分数
    private TextView integralTv;//我的积分
    private CircleImageView topImg;//我的头像
    private TextView tvOrganiztionNum;//组织人数
    //后台返回的组织id
    private int teamInfoId;
    /**
     * Share code from the last successful share response, which is also copied to the clipboard.
     */
    private String msg;

    /**
     * initView must run first, since initData and initClick use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_organiztion_activity_layout);

//初始化控件
        initView();
//初始化数据
        initData();
//初始化点击事件
        initClick();
    }

    private void initClick() {
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareTeamInof();
            }
        });


        //退出组织
        outImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                outOrganiztion();
            }
        });
    }

    /**
     * Mode BOTH enables pull-down to reload and pull-up for more; this activity is the listener
     * for both.
     */
    private void initData() {
//设置加载模式
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
//设置监听
        scrollView.setOnRefreshListener(this);
        // Default exit icon until the first response picks between it and the destroy icon.
        Glide.with(this).load(R.drawable.out_organiztion).into(outImg);
//创建集合存放数据
        oList = new ArrayList<>();

        // Loads page 1. oList must already exist because the callback appends to it.
        organiztionMemberShow(pageNum);
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                MyOrganiztionActivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        // Ends any refresh indicator straight away; the request above is asynchronous and ends the
        // indicator again in its own callback.
        scrollView.onRefreshComplete();
    }

    private void initView() {
        // The same "USER" preferences file that the password and notice screens read.
        sp = getSharedPreferences("USER", MODE_PRIVATE);
        listView = (ListViewForScrollView) findViewById(R.id.my_organiztion_activity_listview);
        ct = (CustomTitleBar) findViewById(R.id.ct);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.psv);
        shareImg = (ImageView) findViewById(R.id.my_organiztion_activity_share_img);//分享按钮
        outImg = (ImageView) findViewById(R.id.my_organiztion_activity_out_img);//退出组织按钮
        userNameTv = (TextView) findViewById(R.id.my_organiztion_activity_username_textview);//用户名
        organiztionNameTv = (TextView) findViewById(R.id.my_organiztionactivity_school_textview);//学校（组织）名称
        rankNumTv = (TextView) findViewById(R.id.my_organiztion_activity_my_rang_tetview);//我的排名
        examScoreTv = (TextView) findViewById(R.id.my_organiztion_activity_examscore_tetview);//我的考试分数
        integralTv = (TextView) findViewById(R.id.my_organiztion_activity_integral_text);//我的积分
        topImg = (CircleImageView) findViewById(R.id.my_organiztion_activity_top_imageview);//我的头像
        tvOrganiztionNum = (TextView) findViewById(R.id.tv_organiztion_num);//组织人数
        Glide.with(this).load(R.drawable.share_result).into(shareImg);
    }

    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Clearing and resetting before the request makes page 1 replace the rows instead of being
        // added after them.
        oList.clear();
        pageNum = 1;
        organiztionMemberShow(1);
    }

    //上啦加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Example: with totalPage 3, pulls move pageNum 1→2→3, and the next pull only shows the
        // toast and stops the indicator.
        if (pageNum < totalPage) {
            pageNum++;
            organiztionMemberShow(pageNum);
        } else {
            T.s(this, "暂无更多内容");
            scrollView.onRefreshComplete();
        }
    }

    /**
     * 我的组织
     */
    public void organiztionMemberShow(final int pageNum) {
        // The parameter shadows the field of the same name, so the field is reached as
        // MyOrganiztionActivity.this.pageNum below. Each call asks for 10 rows.
        RequestParams params = new RequestParams();
        params.put("pageNumber", pageNum);
        params.put("pageSize", 10);
        FinalHttp.post(FinalApi.OrganiztionTeam, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String resultJson) {
                String result = new String(resultJson);
                try {
                    // Every key read here is required: a missing field throws JSONException and
                    // drops to the catch, and whatever was already set before the failing read
                    // stays on screen.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject myRanking = data.getJSONObject("myRanking");
                    String username = myRanking.getString("username");
                    String infoName = myRanking.getString("infoName");
                    String photo = myRanking.getString("photo");
                    int rank = myRanking.getInt("rank");
                    int examScore = myRanking.getInt("examScore");
                    int integral = myRanking.getInt("integral");
                    int joinWay = myRanking.getInt("joinWay");
                    // Kept for shareTeamInof, which sends it as the team id.
                    teamInfoId = myRanking.getInt("teamInfoId");
                    // A joinWay of 3 swaps the exit button's icon to the destroy drawable, and any
                    // other value keeps the exit icon. Only the icon changes; a click still calls
                    // outOrganiztion.
                    if (joinWay == 3) {
                        Glide.with(MyOrganiztionActivity.this).load(R.drawable.destroy_organiztion).into(outImg);
                    } else
                        Glide.with(MyOrganiztionActivity.this).load(R.drawable.out_organiztion).into(outImg);
                    userNameTv.setText(username);
                    organiztionNameTv.setText(infoName);
                    rankNumTv.setText(rank + "");
                    examScoreTv.setText(examScore + "");
                    integralTv.setText(integral + "");
                    // One drawable covers loading, a null model and a failed load.
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.default_point2)
                            .fallback(R.drawable.default_point2)
                            .error(R.drawable.default_point2);

                    // photo is appended to Catans.HOST to form the image URL.
                    Glide.with(MyOrganiztionActivity.this).load(Catans.HOST + photo).apply(requestOptions).into(topImg);

                    JSONObject teamUserList = data.getJSONObject("teamUserList");
                    // Refreshed on every page, so each response can change the limit that the
                    // pull-up check uses.
                    totalPage = teamUserList.getInt("totalPage");
                    int totalRow = teamUserList.getInt("totalRow");
                    // totalRow is the member count over all pages, not the number of rows loaded
                    // so far.
                    tvOrganiztionNum.setText(totalRow + "");
                    JSONArray list = teamUserList.getJSONArray("list");
                    if (list.length() > 0) {
                        //首先创建一个JSONArray对象 然后 for循环获取到JSONObject对象 再然后 设置给bean对象
                        //把bean对象添加到去布局文件中写的那个 数据模型的类中
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject object = list.getJSONObject(i);
                            // Each row gets a new bean; the field only ever holds the last one
                            // built.
                            organiztionMemberBean = new OrganiztionMemberBean();
                            organiztionMemberBean.setJoinWay(object.getInt("joinWay"));
                            organiztionMemberBean.setUname(object.getString("username"));
                            organiztionMemberBean.setIntegral(object.getInt("integral"));
                            organiztionMemberBean.setRank(object.getInt("rank"));
                            // Member examScore is read as a double, while the header's own score
                            // is read as an int.
                            organiztionMemberBean.setExamScore(object.getDouble("examScore"));
                            organiztionMemberBean.setUpNum(object.getInt("upNum"));
                            organiztionMemberBean.setPhoto(object.getString("photo"));
                            organiztionMemberBean.setStageName(object.getString("stageName"));
                            organiztionMemberBean.setUp(object.getBoolean("isUp"));
                            organiztionMemberBean.setUserId(object.getLong("userId"));
                            oList.add(organiztionMemberBean);
                        }
                        // The adapter is built over the whole oList, so an appended page shows
                        // together with the earlier rows.
                        adapter = new MyOrganiztionAcrtivityAdapter(oList, MyOrganiztionActivity.this);
                        listView.setAdapter(adapter);

                        scrollView.onRefreshComplete();

                    } else {
                        // An empty page leaves oList and the page counter as they are.
                        scrollView.onRefreshComplete();
                        Toast.makeText(MyOrganiztionActivity.this, "暂无更多内容", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    scrollView.onRefreshComplete();
                    // Steps the counter back so the next pull-up asks for the same page again;
                    // page 1 is never stepped below.
                    if (pageNum > 1) MyOrganiztionActivity.this.pageNum = pageNum - 1;
                }
            }

            @Override
            public void onFailure(Call call,
                                  IOException e) {
                scrollView.onRefreshComplete();
                // Same rollback as on a parse error, e.g. a failed page 3 leaves pageNum at 2.
                if (pageNum > 1) MyOrganiztionActivity.this.pageNum = pageNum - 1;
                T.s("网络连接失败");
            }
        });
    }

    /**
     * 退出组织
     */
    public void outOrganiztion() {
        // Sends no parameters. On success the server's message is shown and the screen closes;
        // otherwise only the message is shown and the screen stays.
        FinalHttp.post(FinalApi.OutOrganiztion, new OKCallBack<String>() {
            @Override
            public void onSuccess(String resultJson) {
                try {
                    String result = new String(resultJson);
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        Toast.makeText(MyOrganiztionActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        MyOrganiztionActivity.this.finish();
                    } else
                        Toast.makeText(MyOrganiztionActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                T.s("网络连接失败");
            }
        });
    }

    /**
     * Share-platform callback; completion is forwarded to shareSuccess, while error and cancel
     * only show a toast.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        shareSuccess();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        T.s("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        T.s("分享取消");
    }

    public void shareTeamInof() {
        RequestParams params = new RequestParams();
        // teamInfoId comes from the member response and is still 0 if the button is tapped before
        // that response arrives.
        params.put("teamInfoId", teamInfoId);
        FinalHttp.post(FinalApi.ShareTeamInfo, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String resultJson) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    boolean success = jsonObject.getBoolean("success");
                    // Only a successful response copies anything; a false success gives the user
                    // no feedback.
                    if (success) {
                        msg = jsonObject.getString("message");
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // The server's message is the share code, placed on the clipboard for the
                        // user to paste.
                        clipboardManager.setText(msg);
                        T.s(MyOrganiztionActivity.this, "口令码复制成功，打开好友页面粘贴发送即可");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                T.s("网络连接失败");
            }
        });

    }

    public void shareSuccess() {
    }
}
