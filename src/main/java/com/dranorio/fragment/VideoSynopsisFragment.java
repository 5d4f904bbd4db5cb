/*
 * Shows one course's synopsis: its view count, a collect toggle, a share button, a lecturer list
 * and a list of recommended courses. The data arrives through a local broadcast with action
 * "fragment_home_left", which carries JSON strings for the course, lecturers and recommends, plus
 * a collect flag and a course id. LocalReceiver hands these to loadData, which parses them with
 * Gson and fills the two RecyclerViews. Collect taps only flip a local flag and icon; in
 * onDestroy, one request is posted if the final flag differs from the received one. Recommendation
 * taps post an EventBus event, and lecturer taps open TutorDetailActivity.
 */
package com.dranorio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.activity.TutorDetailActivity;
import com.dranorio.adapter.VideoSynopsisFragmentAdapter;
import com.dranorio.adapter.VideoSynopsisFragmentLecturersAdapter;
import com.dranorio.bean.EventBusBean;
import com.dranorio.bean.VideoCollectBean;
import com.dranorio.bean.VideoDetailBean;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.onekeyshare.OnekeyShare;
import com.dranorio.util.BroadCastManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.MobSDK;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 简介
 */
public class VideoSynopsisFragment extends Fragment{

    private VideoSynopsisFragmentAdapter videoSynopsisFragmentAdapter;
    private View view;
    private RecyclerView rvLecturers,recyclerView;
    private VideoSynopsisFragmentLecturersAdapter videoSynopsisFragmentLecturersAdapter;
    private TextView tvLookNum;
    /**
     * Both lists are replaced on each broadcast; the click listeners index into them with adapter
     * positions.
     */
    private List<VideoDetailBean.DataBean.LecturersBean> lecturerList;
    private List<VideoDetailBean.DataBean.RecommendsBean> recommendList;
    private VideoDetailBean.DataBean.CourseBean courses;
    private RelativeLayout rlCollect,rlShare;
    private ImageView imgCollect;
    /**
     * isColletion is the state the user currently sees; myCollection is the state received with
     * the last broadcast, kept so onDestroy can tell whether anything changed.
     */
    private boolean isColletion,myCollection;
    /**
     * Keeps its previous value when a broadcast has no "courseId" extra, because the receiver
     * passes the current value as the default.
     */
    private int courseId;
    private LocalReceiver mReceiver;
    private SharedPreferences sp = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_synopsis_fragment_layout,container,false);
        // The "USER" preferences supply User_Id and Position for the share links.
        sp = getActivity().getSharedPreferences("USER", Context.MODE_PRIVATE);
        initView();
        try {
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("fragment_home_left");
            // One receiver, registered once, for every view the pager builds, so onDestroy can
            // unregister it.
            if (mReceiver == null) {
                mReceiver = new LocalReceiver();
                //注册广播
                BroadCastManager.getInstance().registerReceiver(getActivity(),
                        mReceiver, myIntentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after initView, because it attaches listeners to the views and adapters created
        // there.
        initClick();
        return view;
    }

    public void initView() {
        rvLecturers= (RecyclerView) view.findViewById(R.id.rv_lecturer);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        tvLookNum = (TextView) view.findViewById(R.id.tv_look_num);
        rlCollect = (RelativeLayout) view.findViewById(R.id.rl_collect);
        rlShare = (RelativeLayout) view.findViewById(R.id.rl_share);
        imgCollect = (ImageView) view.findViewById(R.id.img_collect);
        // The adapters are created before any data arrives, so initClick can set their item
        // listeners straight away; setting lists and attaching adapters waits for the broadcast.
        videoSynopsisFragmentAdapter = new VideoSynopsisFragmentAdapter(getActivity());
        videoSynopsisFragmentLecturersAdapter = new VideoSynopsisFragmentLecturersAdapter(getActivity());
    }

    /**
     * Parses the three JSON strings from the broadcast into the fields, then builds each list only
     * if it has entries.
     */
    private void loadData(String course, String lecturers, String recommends) {

        Gson gson = new Gson();
        // TypeToken keeps the generic element types, which a plain List.class would lose, so Gson
        // can build typed bean lists.
        Type courseBeanTypes =
                new TypeToken<VideoDetailBean.DataBean.CourseBean>() {
                }.getType();
        Type lecturersTypes =
                new TypeToken<List<VideoDetailBean.DataBean.LecturersBean>>(){
                }.getType();
        Type recommendsTypes =
                new TypeToken<List<VideoDetailBean.DataBean.RecommendsBean>>(){
                }.getType();
        courses=gson.fromJson(course, courseBeanTypes);
        lecturerList=gson.fromJson(lecturers, lecturersTypes);
        recommendList=gson.fromJson(recommends, recommendsTypes);
        if (lecturerList.size()>0){
            initLecturer();
        }
        if (recommendList.size()>0){
            initRecommend();
        }

    }

    public void initLecturer(){
        // The view count and the collect icon are set here, so they are refreshed only when the
        // lecturer list is non-empty.
        tvLookNum.setText(changeNum(courses.getViewing_num()));
        if (isColletion){
            Glide.with(getActivity())
                    .load(R.drawable.collect)
                    .into(imgCollect);
        }else {
            Glide.with(getActivity())
                    .load(R.drawable.collect_2)
                    .into(imgCollect);
        }
        // Turning off vertical scrolling makes this list lay out all its rows instead of scrolling
        // them itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLecturers.setLayoutManager(linearLayoutManager);
        if (lecturerList.size()>0){
            videoSynopsisFragmentLecturersAdapter.setLecturerList(lecturerList);
            rvLecturers.setAdapter(videoSynopsisFragmentLecturersAdapter);
        }else {
            rvLecturers.setVisibility(View.GONE);
        }
    }

    public void initRecommend(){
        // Items whose layout params are not set get full width and a height that wraps their
        // content.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        videoSynopsisFragmentAdapter.setRecommendList(recommendList);
        recyclerView.setAdapter(videoSynopsisFragmentAdapter);
    }

    public void initClick(){
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sharing SDK is initialised on each tap, just before the share dialog is
                // built.
                MobSDK.init(getActivity());
                OnekeyShare oks = new OnekeyShare();
                // 关闭sso授权
                oks.disableSSOWhenAuthorize();
                String shareTitle = getString(R.string.app_name);
                oks.setTitle(shareTitle);
                // Title URL, link URL and site URL are all the share-match address plus the stored
                // user id, or 0 when none is stored.
                oks.setTitleUrl(FinalApi.ShareMatchUrl+"?userId="+sp.getLong("User_Id",0));
                int userPosition = sp.getInt("Position",0);
                if (userPosition == 3) {
                    oks.setText(getResources().getString(R.string.share_invitation_code));
                }else{
                    oks.setText(getResources().getString(R.string.share_invitation_code));
                }
                oks.setUrl(FinalApi.ShareMatchUrl+"?userId="+sp.getLong("User_Id",0));
                // site是分享此内容的网站名称
                oks.setSite(getString(R.string.app_name));
                // siteUrl是分享此内容的网站地址
                oks.setSiteUrl(FinalApi.ShareMatchUrl+"?userId="+sp.getLong("User_Id",0));
                // 启动分享GUI
                oks.show(getActivity());
            }
        });
        rlCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the local flag and the icon change here; the server is told once, in
                // onDestroy.
                isColletion = !isColletion;
                if (isColletion){
                    Glide.with(getActivity())
                            .load(R.drawable.collect)
                            .into(imgCollect);
                }else {
                    Glide.with(getActivity())
                            .load(R.drawable.collect_2)
                            .into(imgCollect);
                }
            }
        });
        // A recommendation tap does not open anything here; it posts the selected course id on the
        // default EventBus.
        videoSynopsisFragmentAdapter.setOnItemClickListener(new VideoSynopsisFragmentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                EventBusBean event = new EventBusBean();
                event.setId(recommendList.get(position).getId());
                EventBus.getDefault().post(event);
            }
        });
        videoSynopsisFragmentLecturersAdapter.setOnItemClickListener(new VideoSynopsisFragmentLecturersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(getActivity(), TutorDetailActivity.class);
                // The lecturer's id is passed under the "id" extra.
                intent.putExtra("id",lecturerList.get(position).getLecturerId());
                startActivity(intent);
            }
        });
    }

    /**
     * Formats a view count. Counts up to 999 stay as they are, 1000 to 9999 become "999+", and
     * larger counts drop their last four digits, so 1500 gives "999+" and 123456 gives "12w+".
     */
    public String changeNum(int num){
        String numString = num+"";
        if (num>999 && num < 10000){
            numString = "999+";
        }else if (num >= 10000){
            // For num = 10000 the string "10000" loses four characters, leaving "1w+".
            numString = numString.substring(0,numString.length()-4)+"w+";
        }
        return numString;
    }

    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String course = intent.getStringExtra("course");
            String lecturers = intent.getStringExtra("lecturers");
            String recommends = intent.getStringExtra("recommends");
            // A missing flag counts as not collected, and the same value is copied to myCollection
            // as the baseline.
            isColletion = intent.getBooleanExtra("isColletion",false);
            myCollection = isColletion;
            courseId = intent.getIntExtra("courseId",courseId);
            loadData(course,lecturers,recommends);
        }
    }

    /**
     * Posts the course id to the collect endpoint. One request serves both adding and removing;
     * the response message says which happened, and neither outcome nor a failure changes the UI.
     */
    public void toCollect() {
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        FinalHttp.post(FinalApi.videoCollect, params, new OKCallBack<VideoCollectBean>() {

            @Override
            public void onFailure(Call call, IOException error) {

            }

            @Override
            public void onSuccess(VideoCollectBean object) {
                String status = object.getMessage();
                if (status.equals("收藏成功")){
                }else if (status.equals("取消收藏")){

                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the single receiver that onCreateView registered.
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
        // The request goes out only if the net result of the taps differs from the received state.
        // For example, received true and tapped twice leaves true, so nothing is sent; tapped once
        // leaves false, so one request is sent.
        if (isColletion==myCollection){

        }else {
            toCollect();
        }
    }
}
