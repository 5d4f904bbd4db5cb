/*
 * Builds the live broadcast home screen. On creation it finds the views, fetches the broadcast
 * list from the server through getContent, and wires the click handlers. A successful response
 * fills a banner with reserved broadcasts, a hot grid from the first aliveList group and an on-air
 * grid from the second. It also stores the user's broadcast authorization state and its reason.
 * The go-live button picks its target screen from that state, or fetches the data again when the
 * last fetch failed. Clicks in either grid open the video screen with that item's pull URL, stream
 * name, image and course id, read from the lists stored on success.
 */
package com.dranorio.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.activity.GoLiveBroadcastActivity;
import com.dranorio.activity.LiveBroadcastApplyExamineActivity;
import com.dranorio.activity.LiveBroadcastSearchActivity;
import com.dranorio.activity.LiveBroadcastVideoActivity;
import com.dranorio.activity.PreLiveBroadcastActivity;
import com.dranorio.activity.VideoCurriculumActivity;
import com.dranorio.adapter.HotCourseAdapter;
import com.dranorio.adapter.LiveBroadcastBeingAdapter;
import com.dranorio.bean.LiveBroadcastListBean;
import com.dranorio.customview.CommProgressDialog;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.stx.xhb.xbanner.XBanner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

public class LiveBroadcastFragment extends Fragment {

    private View view;
    private XBanner banner; //轮播图片
    private  RecyclerView  rvHotCourse; //热门直播
    private RecyclerView recyclerView; //开播视频
    private CommProgressDialog load_dialog;//加载对话框
    private TextView tvDemo; //开播
    /**
     * Stays 0 until a response arrives, so a go-live tap before then opens the apply screen with
     * state 0 and a null desc.
     */
    private int state; // 直播授权状态
    private String desc; // 未授权原因
    private  TextView  tvNotLiveBroadcast; //没有直播
    private  TextView tvHotMore; //热门直播更多
    private  TextView tvLiveMore; //直播更多
    private TextView tvGoLive; //发起直播
    private  RelativeLayout rlSearch;
    private List<String> titles;
    private  List<LiveBroadcastListBean.DataBean.WheelListBean>  reserveList; //预约直播
    private List<LiveBroadcastListBean.DataBean.AliveListBean.ListBean>  aliveList; //热门直播
    /**
     * Comes from the second aliveList group; aliveList holds the first group's list.
     */
    private  List<LiveBroadcastListBean.DataBean.AliveListBean.ListBean> onLineListBean; //正在直播
    private List<String> urls;
    private LiveBroadcastBeingAdapter liveBroadcastBeingAdapter;
    private HotCourseAdapter hotCourseAdapter; //热门直播适配器

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.live_broadcast_layout,container,false);
        initView();
        initData();
        initClick();
        return  view;
    }

    /**
     *初始化控件
     */
    public void  initView(){
        banner= (XBanner) view.findViewById(R.id.banner);
        recyclerView = (RecyclerView) view.findViewById(R.id.being_recycler_view);
        rvHotCourse  = (RecyclerView) view.findViewById(R.id.rv_hot_course);
        rlSearch = (RelativeLayout) view.findViewById(R.id.rl_search);
        tvGoLive = (TextView) view.findViewById(R.id.tv_go_live);
        tvLiveMore = (TextView) view.findViewById(R.id.tv_live_more);
        tvDemo = (TextView) view.findViewById(R.id.tv_being_live_broadcast);
        tvHotMore = (TextView) view.findViewById(R.id.tv_hot_live_more);
        tvNotLiveBroadcast= (TextView) view.findViewById(R.id.tv_not_live_broadcast);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
    }
    /**
     * 初始化数据
     */
    public void  initData(){
        getContent();
    }

    /**
     * 初始化点击事件
     */
    public void initClick() {
        //热门直播更多
        tvHotMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), VideoCurriculumActivity.class);
                startActivity(intent);
            }
        });
        //搜索
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LiveBroadcastSearchActivity.class);
                startActivity(intent);
            }
        });

        //发起直播
        tvGoLive.setOnClickListener(new View.OnClickListener() {
            // Each tap reassigns this field, which keeps the last intent built.
            private Intent intent;
            @Override
            public void onClick(View view) {
                 // States 1 and 3 open the go-live screen. States 0 and 2 open the apply/examine
                 // screen with state and desc as extras. Any other value, such as the -1 set on
                 // failure, goes to the else branch.
                 if(state==1){
                     intent= new Intent(getActivity(), GoLiveBroadcastActivity.class);
                 }else if(state==2){
                     intent= new Intent(getActivity(), LiveBroadcastApplyExamineActivity.class);
                     intent.putExtra("state",state);
                     intent.putExtra("desc",desc);
                 }else if(state==0){
                     intent= new Intent(getActivity(), LiveBroadcastApplyExamineActivity.class);
                     intent.putExtra("state",state);
                     intent.putExtra("desc",desc);

                 }else if(state==3){
                     intent= new Intent(getActivity(), GoLiveBroadcastActivity.class);
                 }else{
                     // The last request failed, so the authorization state is unknown; load it again.
                     getContent();
                     return;
                 }
                startActivity(intent);
            }
        });
        //直播更多
        tvLiveMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PreLiveBroadcastActivity.class);
                startActivity(intent);
            }
        });

        //开播
        LiveBroadcastBeingAdapter.setLiveBroadcastItemClickLinster(new LiveBroadcastBeingAdapter.LiveBroadcastItemClickLinster() {
            @Override
            public void click(int position) {
                Intent intent = new Intent(getActivity(), LiveBroadcastVideoActivity.class);
                // position indexes onLineListBean, the same list that setRecord passes to this
                // adapter, so the row and the extras refer to one entry.
                String pullUrl=onLineListBean.get(position).getPullUrl();
                String streamName=onLineListBean.get(position).getStreamName();
                String imagePath=onLineListBean.get(position).getImage();
                intent.putExtra("pullUrl",pullUrl);
                intent.putExtra("streamName",streamName);
                intent.putExtra("imagePath",imagePath);
                intent.putExtra("courseId",onLineListBean.get(position).getCourseId());
                startActivity(intent);

            }
        });

        //热门直播
        HotCourseAdapter.setRecyclerViewItemLinsenter(new HotCourseAdapter.RecyclerViewItemLinsenter() {
            @Override
            public void getPosition(int position) {
                Intent intent = new Intent(getActivity(), LiveBroadcastVideoActivity.class);
                // The positions match because setRecord gives the hot adapter exactly aliveList.
                intent.putExtra("courseId",aliveList.get(position).getCourseId());
                intent.putExtra("pullUrl",aliveList.get(position).getPullUrl());
                intent.putExtra("streamName",aliveList.get(position).getStreamName());
                intent.putExtra("imagePath",aliveList.get(position).getImage_path());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 获取数据
     */
    public  void  getContent(){
        // The request carries no parameters; the response body is mapped to LiveBroadcastListBean.
        FinalHttp.post(FinalApi.getLiveBroadcastList, new OKCallBack<LiveBroadcastListBean>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is created once and reused when getContent runs again, for example
                // after a go-live tap following a failure.
                if (load_dialog == null) {
                    load_dialog = CommProgressDialog.createDialog(getActivity(), R.drawable.frame);
                }
                load_dialog.setMessage("加载中...");
                // Not cancelable, so the user cannot dismiss it until the request finishes or
                // fails.
                load_dialog.setCancelable(false);
                load_dialog.show();
            }

            @Override
            public void onSuccess(LiveBroadcastListBean liveBroadcastListBean) {
                reserveList = liveBroadcastListBean.getData().getWheelList();
                // The response must hold at least two aliveList groups, or get(1) on the next line
                // throws IndexOutOfBoundsException.
                aliveList = liveBroadcastListBean.getData().getAliveList().get(0).getList();
                onLineListBean = liveBroadcastListBean.getData().getAliveList().get(1).getList();
                state = liveBroadcastListBean.getData().getState();
                desc = liveBroadcastListBean.getData().getDesc();
                setRecord();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // -1 is outside every branch of the go-live handler, so the next tap fetches the
                // data again instead of opening a screen.
                state = -1;
                // onFinish does not follow a failure, so the dialog is dismissed here.
                if (load_dialog != null) {
                    load_dialog.dismiss();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (load_dialog != null) {
                    load_dialog.dismiss();
                }
            }
        });
    }

    /**
     * Fills the banner and both grids from the lists stored by onSuccess, so it must run only
     * after those are set.
     */
    public void setRecord(){
        if(reserveList!=null){
            // titles is built in the same order as reserveList, so banner position i shows entry
            // i's name and image.
            titles = new ArrayList<>();
            for (int i = 0; i < reserveList.size(); i++) {
                titles.add(reserveList.get(i).getName());
            }
            banner.setData(reserveList,titles); //第一个参数为图片实体类的集合，第二个为标题的集合
            // Each banner image stays for 3000 milliseconds.
            banner.setmAutoPalyTime(3000);//设置轮播一张图片的时间

            //设置XBanner的adapter
            banner.setmAdapter(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    // The image path is appended directly after Catans.HOST with no separator
                    // added, so a path such as "img/1.jpg" must fit that host string as it is.
                    Glide.with(getActivity()).load(Catans.HOST+""+reserveList.get(position).getImage_path()).into((ImageView)view);
                }
            });
        }
        // Two columns with vertical scrolling turned off, so the grid relies on the enclosing
        // layout to scroll; for example, 5 items lay out in 3 rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        GridLayoutManager hotCourseLayoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        rvHotCourse.setLayoutManager(hotCourseLayoutManager);
        // onLineListBean must be non-null here. An empty list leaves the grid without an adapter
        // and shows the "no live broadcast" text instead.
        if(onLineListBean.size()>0){
            liveBroadcastBeingAdapter = new LiveBroadcastBeingAdapter(onLineListBean,getActivity());
            recyclerView.setAdapter(liveBroadcastBeingAdapter);
        }else {
            tvNotLiveBroadcast.setVisibility(View.VISIBLE);
        }

        // An empty hot list leaves rvHotCourse without an adapter, so its grid shows no rows.
        if(aliveList.size()>0){
            hotCourseAdapter = new HotCourseAdapter(getActivity());
            hotCourseAdapter.setList(aliveList);
            rvHotCourse.setAdapter(hotCourseAdapter);
        }
    }


    // 根据可见状态显示或隐藏View
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // getView() is null before onCreateView, so the visibility is only changed once the view
        // exists. For example, a false hint hides the root view with GONE.
        super.setUserVisibleHint(isVisibleToUser);
           if (getView() != null) {
               getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
           }
    }
}
