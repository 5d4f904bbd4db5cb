/*
 * Shows a paged leaderboard of player rankings inside a pull-to-refresh scroll view, along with
 * the current user's own rank, win count and like count. onCreate binds the views, starts the
 * page-1 request and then sets the click handlers. Every page request goes through
 * obtainRankingNum, whose RxJava observer appends rows to allList and rebinds the adapter on the
 * main thread. The pull handlers share pageNum and totalPage to decide whether another page
 * exists, and disposables collects each subscription so onDestroy can cancel them.
 */
package com.dranorio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.adapter.PkPersonalRvActivityAdapter;
import com.dranorio.bean.AllRankingBean;
import com.dranorio.bean.PkPersonalBean;
import com.dranorio.customview.advertisementview.AdGallery;
import com.dranorio.okhttp.HttpUtils;
import com.dranorio.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

public class PkPersonalActivity extends FinalActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, AdGallery.OnAdItemClickListener {
    /**
     * 返回键
     */
    private TextView goBackTv;
    /**
     * listView
     */
    private RecyclerView listView;
    /**
     * 适配器
     */
    private PkPersonalRvActivityAdapter pkPersonalActivityAdapter;
    /**
     * 排行集合
     */
    private ArrayList<AllRankingBean> list;
    private AllRankingBean allRankingBean;
    private TextView myRank;
    /**
     * 点赞按钮
     */
    private ImageView fabulousImg;
    /**
     * 是否点赞
     */
    private boolean isFabulous;
    /**
     * 页码
     */
    private int pageNum = 1;
    /**
     * 总页面
     */
    private int totalPage;
    /**
     * 全部集合
     */
    private List<PkPersonalBean.DataBean.PageBean.ListBean> allList;
    /**
     * 小布局
     */
    private RelativeLayout fabulousRl;
    /**
     * ScrollView
     */
    private PullToRefreshScrollView scrollView;

    private TextView winNum;

    private TextView praisedNum;

    private ImageView pkImg;

    private SharedPreferences sp ;

    /**
     * Each request's subscription is added here in onSubscribe; clearing it in onDestroy disposes
     * all of them, so no callback updates views of a destroyed activity.
     */
    private CompositeDisposable disposables = new CompositeDisposable();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pk_personal_activity_layout);
        sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
        // initView must run first, because initData and initClick use the views and the lists it
        // creates.
        initView();
        initData();
        initClick();

    }


    /**
     * 绑定点击事件
     */
    private void initClick() {
        //返回键
        goBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pkImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Matching screen; when the user comes back, onRestart reloads the
                // ranking from page 1.
                Intent intent = new Intent(PkPersonalActivity.this,Matching.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 数据源
     */
    private void initData() {
        //rv的布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            // Vertical scrolling is turned off so the RecyclerView does not scroll by itself and
            // drags go to the enclosing PullToRefreshScrollView.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        //将布局管理器设置给rv
        listView.setLayoutManager(layoutManager);

        //实例化适配器
        pkPersonalActivityAdapter = new PkPersonalRvActivityAdapter(PkPersonalActivity.this);
        //联网请求排行
        obtainRankingNum(pageNum);

        scrollView.onRefreshComplete();

    }

    /**
     * findViewById
     */
    private void initView() {
        //点赞的小ImageView
        fabulousImg = (ImageView) findViewById(R.id.pk_personal_activity_fabulous_imageview);
        //小布局
        fabulousRl = (RelativeLayout) findViewById(R.id.pk_personal_activity_fabulous_rl);
        //返回键
        goBackTv = (TextView) findViewById(R.id.goback_textview);
        //listView
        listView = (RecyclerView) findViewById(R.id.pk_personal_activity_listview);
        //scrollview
        scrollView = (PullToRefreshScrollView) findViewById(R.id.psv);

        pkImg = (ImageView)findViewById(R.id.pk_personal_image);

        //排名
        myRank = (TextView) findViewById(R.id.pk_personal_activity_ranking_textview);

        winNum = (TextView) findViewById(R.id.pk_personal_activity_adapter_victory_number_textview);

        praisedNum =(TextView) findViewById(R.id.pk_personal_activity_fabulous_textview);

        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);

        list = new ArrayList<>();

        //全部集合
        allList = new ArrayList<>();

        //滑动监听
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // Mode BOTH enables pull down, which reloads from page 1, and pull up, which loads the
        // next page; this activity handles both.
        scrollView.setOnRefreshListener(this);

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        //下拉刷新
        allList.clear();
        // allList is cleared before the page-1 request so the reloaded rows are not appended after
        // the old ones.
        pageNum = 1;
        obtainRankingNum(1);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        //上拉加载
        if (pageNum < totalPage) {
            // totalPage comes from the latest response and is 0 until one arrives, so a pull up
            // before any data takes the else branch. With totalPage 3, pulls load pages 2 and 3,
            // and the next pull shows the no-more toast.
            pageNum++;
            obtainRankingNum(pageNum);
        } else {
            // No request is made on this branch, so the pull gesture has to be ended here.
            scrollView.onRefreshComplete();
            T.s(PkPersonalActivity.this, "暂无更多内容");
        }

    }

    /**
     * 联网获取排行数据
     */
    public void obtainRankingNum(int pageNum) {
        // The page comes in as an argument rather than from the field, so each caller chooses it.
        // The call runs on the io scheduler and the observer runs on the Android main thread,
        // where it can touch views.
        HttpUtils.getInstance().api.getAllRankingShow(pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PkPersonalBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(PkPersonalBean pkPersonalBean) {
                        // totalPage is overwritten by each response and read by onPullUpToRefresh.
                        totalPage = pkPersonalBean.getData().getPage().getTotalPage();


                        List<PkPersonalBean.DataBean.PageBean.ListBean> list = pkPersonalBean.getData().getPage().getList();
                        // A non-empty page is appended to allList, which holds every page loaded
                        // since the last reset, and the adapter is set again with the whole list;
                        // an empty page only ends the pull and shows a toast.
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                allList.add(list.get(i));
                            }
                            pkPersonalActivityAdapter.setList(allList);
                            listView.setAdapter(pkPersonalActivityAdapter);
                            scrollView.onRefreshComplete();
                        } else {
                            scrollView.onRefreshComplete();
                            Toast.makeText(PkPersonalActivity.this, "暂无更多内容", Toast.LENGTH_SHORT).show();
                        }
                        // The user's own stats are read from every response, including empty
                        // pages, so each request also refreshes the header.
                        PkPersonalBean.DataBean.UserPkBean userPk = pkPersonalBean.getData().getUserPk();

                        String isUp = userPk.getIsUp();

                        int rank =userPk.getRank();
                        int win_num = userPk.getWin_num();
                        int praised_num = userPk.getPraised_num();

                        // parseBoolean gives true only for the text true in any letter case; any
                        // other value, null included, gives false and leaves the liked image as it
                        // is.
                        boolean isFabulous = Boolean.parseBoolean(isUp);

                        if(isFabulous) {
                            Glide.with(PkPersonalActivity.this).load(R.drawable.fabulous).into(fabulousImg);
                        }

                        // For rank 5 the label reads 第5名.
                        myRank.setText("第"+rank+"名");
                        winNum.setText(win_num+"");
                        praisedNum.setText(praised_num+"");


                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request still ends the pull gesture before the failure toast is
                        // shown.
                        scrollView.onRefreshComplete();
                        T.s(PkPersonalActivity.this, "网络请求失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void setItemClick(int position) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // onRestart runs when the stopped activity comes back, for example from the Matching
        // screen; the row views are removed and the ranking is reloaded from page 1.
        listView.removeAllViews();
        allList.clear();
        pageNum = 1;
        obtainRankingNum( pageNum);
        super.onRestart();
    }


}
