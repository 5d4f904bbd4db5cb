/*
 * Shows a paged ranking of organization members inside a pull-to-refresh scroll view, above a
 * panel whose contents depend on whether the user already belongs to an organization. onCreate
 * binds views, then initData starts whetherJoin, which chains into myRanking for members, and
 * requests ranking page 1. Pull-down resets pageNum and the list and reloads page 1, while pull-up
 * requests the next page only while pageNum stays within the server's totalPage. Results
 * accumulate in list, over which the adapter is built when page 1 arrives and which later pages
 * extend before notifying it. onRestart re-runs the membership check.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.adapter.OrganiztionShowRanking1Adapter;
import com.dranorio.bean.MyRankingBean;
import com.dranorio.bean.OrganiztionMemberBean;
import com.dranorio.bean.OrganiztionShowRankingBean;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.customview.advertisementview.AdGallery;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.okhttp.HttpUtils;
import com.dranorio.util.T;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 机构展示页面
 *
 */
public class OrganiztionShowActivity extends FinalActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, AdGallery.OnAdItemClickListener {
    private TextView goBackTv;
    private ImageView myOrganiztion;
    private ImageView startAnswer;
    private ListViewForScrollView listView;
    private LinearLayout linearLayout;
    private OrganiztionShowRanking1Adapter organiztionShowAdapter;
    private LinearLayout linearLayout02;
    private LinearLayout linearLayout03;
    private PullToRefreshScrollView scrollView;
    /**
     * Page number of the most recent ranking request. It starts at 1, is advanced by pull-up and
     * is stepped back when that page is out of range or fails to load.
     */
    private int pageNum = 1;
    private boolean isHaveOrganiztion;
    private ImageView rangImg;
    /**
     * Page count from the latest successful ranking response. It stays 0 until one arrives, so a
     * pull-up before then makes pageNum 2, fails 2 <= 0 and is undone.
     */
    private int totalPage;
    private OrganiztionMemberBean organiztionMemberBean;
    private ArrayList<OrganiztionMemberBean> oList;
    /**
     * Every ranking row loaded so far, in page order. The adapter is created over this list, and
     * only a pull-down clears it.
     */
    private List<OrganiztionShowRankingBean.DataBean.ListBean> list;
    private ImageView joinOrganiztionImg;
    private ImageView establishOrganiztionImg;
    private TextView rankTv;
    private TextView upNumTv;
    private TextView examScoreTv;
    private MyRankingBean myRankingBean;
    /**
     * Subscription of the latest myRanking call. Each call replaces it, and onDestroy disposes it
     * so a late result is not delivered to a finished screen.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organiztion_show_activity_layout);
        // Views must be looked up first because initData and initClick use scrollView and the
        // buttons straight away.
        initView();
        initData();
        initClick();
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            // Disposing stops onNext from writing to the TextViews after the activity is gone.
            disposable.dispose();
        }
        super.onDestroy();
    }

    private void initClick() {
        // Each button opens another screen with a bare intent; nothing is passed and no result is
        // awaited.
        goBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        myOrganiztion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrganiztionShowActivity.this, MyOrganiztionActivity.class);
                startActivity(intent);
            }
        });
        establishOrganiztionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrganiztionShowActivity.this, EstablishActivity.class);
                startActivity(intent);
            }
        });
        joinOrganiztionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrganiztionShowActivity.this, JoinOrganiztionActivity.class);
                startActivity(intent);
            }
        });
        startAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(OrganiztionShowActivity.this, OrganiztionExamActivity.class);
                startActivity(intent);

            }
        });
    }

    private void initData() {
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set next.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
        whetherJoin();
        oList = new ArrayList<>();
        // list is created before the first page is requested so the success callback has something
        // to append to.
        list = new ArrayList<>();
        myOrganiztionShow(pageNum);


    }

    private void initView() {

        rangImg = (ImageView) findViewById(R.id.rangimg);
        listView = (ListViewForScrollView) findViewById(R.id.organiztion_show_activity_listview);
        goBackTv = (TextView) findViewById(R.id.goback_textview);
        startAnswer = (ImageView) findViewById(R.id.organiztion_show_activity_startanswer);
        myOrganiztion = (ImageView) findViewById(R.id.organiztion_show_activity_myorganiztion);
        linearLayout = (LinearLayout) findViewById(R.id.organiztion_show_activity_ll01);
        linearLayout02 = (LinearLayout) findViewById(R.id.organiztion_show_activity_ll02);
        linearLayout03 = (LinearLayout) findViewById(R.id.organiztion_show_activity_ll03);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.psv);
        joinOrganiztionImg = (ImageView) findViewById(R.id.organiztion_show_activity_join);
        establishOrganiztionImg = (ImageView) findViewById(R.id.organiztion_show_activity_establish);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        examScoreTv = (TextView) findViewById(R.id.organiztion_show_examscore_tv);
        rankTv = (TextView) findViewById(R.id.organiztion_show_myranking_tv);
        upNumTv = (TextView) findViewById(R.id.organiztion_show_upnum_tv);


    }


    //图片的点击事件
    @Override
    public void setItemClick(int i) {

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageNum = 1;//刷新时保证pageNum等于1
        oList.clear();
        // Clearing before the request makes the page 1 response replace the old rows instead of
        // appending after them, and that response also builds a new adapter.
        list.clear();
        myOrganiztionShow(1);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

        // pageNum is advanced before the check. With totalPage 3 and pageNum 3 it becomes 4 and
        // nothing is requested, so it is stepped back and the refresh indicator has to be stopped
        // here because no callback will do it.
        pageNum++;
        if (pageNum <= totalPage) {
            myOrganiztionShow(pageNum);

        } else {

            pageNum--;
            T.s(this, "暂无更多内容");
            scrollView.onRefreshComplete();
        }

    }

    //是否拥有机构
    public void whetherJoin() {
        // A member sees ll02 and rangimg, and their score, rank and up-count from myRanking. Anyone
        // else sees ll03, with score, rank and up-count reset to placeholders.
        FinalHttp.post(FinalApi.WhetherJoin, new OKCallBack<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                String response = new String(responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // data is read as a JSON boolean. If it is missing or not a boolean, the
                    // exception is printed and the panels and refresh indicator are left as they
                    // were.
                    isHaveOrganiztion = jsonObject.getBoolean("data");
                    if (isHaveOrganiztion) {
                        linearLayout02.setVisibility(View.VISIBLE);
                        linearLayout03.setVisibility(View.GONE);
                        rangImg.setVisibility(View.VISIBLE);
                        oList.clear();
                        // Only members ask for their ranking; non-members get the placeholders in
                        // the else branch.
                        myRanking();
                    } else {
                        linearLayout02.setVisibility(View.GONE);
                        linearLayout03.setVisibility(View.VISIBLE);
                        examScoreTv.setText("0");
                        rankTv.setText("暂无排名...");
                        upNumTv.setText("0");
                    }
                    scrollView.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                scrollView.onRefreshComplete();
            }
        });
    }

    //我的排名
    public void myRanking() {
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // which onNext needs because it writes to TextViews.
        HttpUtils.getInstance().api.myRanking().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        // Only the data member of the response is mapped to MyRankingBean, and its
                        // numbers are turned into text with "" +.
                        myRankingBean = new Gson().fromJson(jsonObject.get("data"), MyRankingBean.class);
                        examScoreTv.setText("" + myRankingBean.getExamScore());
                        rankTv.setText("" + myRankingBean.getMyRanking());
                        upNumTv.setText("" + myRankingBean.getUpNum());
                    }

                    // Errors are ignored, so the three TextViews keep whatever they showed before.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void myOrganiztionShow(final int pager) {
        RequestParams requestParams = new RequestParams();
        // Pages are requested 10 rows at a time, numbered from 1.
        requestParams.put("pageNumber", pager);
        requestParams.put("pageSize", 10);

        FinalHttp.post(FinalApi.OrganiztionMembers, requestParams, new OKCallBack<OrganiztionShowRankingBean>() {
            @Override
            public void onSuccess(OrganiztionShowRankingBean bean) {

                // totalPage is refreshed on every success, so the pull-up bound follows the server
                // if the member count changes.
                totalPage = bean.getData().getTotalPage();//获取总页数
                int page = bean.getData().getPageNumber();
                List<OrganiztionShowRankingBean.DataBean.ListBean> listBeanList = bean.getData().getList();

                if (listBeanList.size() > 0) {
                    //取出集合中的数据
                    for (int i = 0; i < listBeanList.size(); i++) {
                        list.add(listBeanList.get(i));
                    }
                    // Whether to build or only notify the adapter is decided by the page number in
                    // the response, not by pager. Page 1 creates a new adapter over list, and any
                    // later page only notifies the existing one.
                    if (page != 1) {

                        organiztionShowAdapter.notifyDataSetChanged();

                    } else {
                        organiztionShowAdapter = new OrganiztionShowRanking1Adapter(OrganiztionShowActivity.this, list);
                        listView.setAdapter(organiztionShowAdapter);
                    }
                    // Called in both branches so the indicator stops even when the page comes back
                    // empty; an empty page leaves list unchanged.
                    scrollView.onRefreshComplete();
                } else {
                    scrollView.onRefreshComplete();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Undoes a failed pull-up so the next one asks for the same page. With pageNum 2,
                // a failed page 2 sets it back to 1, and the next pull-up requests 2 again. The
                // pageNum == pager check skips the step if a pull-down has already reset pageNum
                // meanwhile.
                if (pager > 1 && pageNum == pager) {
                    pageNum--;
                }
                T.s(OrganiztionShowActivity.this, "加载失败");
                scrollView.onRefreshComplete();
            }
        });


    }


    @Override
    protected void onRestart() {
        // Re-checks membership and ranking each time the screen comes back to the front, such as
        // after returning from one of the screens opened in initClick.
        whetherJoin();
        super.onRestart();
    }
}
