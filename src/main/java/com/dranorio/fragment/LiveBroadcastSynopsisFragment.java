/*
 * Shows the lecturer and description for a live stream, with a share action and a toggle for the
 * description panel. onCreateView loads the USER preferences, finds the views, and registers a
 * LocalReceiver for the live_broadcast_video action. It then requests the stream detail using the
 * streamName that getInstance stored in the arguments. The response fills in the lecturer photo,
 * name and honor, and gives the description entries to a LiveBroadcastDescribeAdapter on rvDesc.
 * The receiver writes the collection flag and course id into fields, and onDestroy unregisters it
 * through BroadCastManager.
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
import com.dranorio.adapter.LiveBroadcastDescribeAdapter;
import com.dranorio.bean.LiveBroadcastDetailBean;
import com.dranorio.customview.CircleImageView;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.onekeyshare.OnekeyShare;
import com.dranorio.util.BroadCastManager;
import com.mob.MobSDK;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

public class LiveBroadcastSynopsisFragment extends Fragment {
    private View view;
    private RelativeLayout rlDesc;
    private TextView tvDescribe;
    private RecyclerView rvDesc;
    private ImageView imgDown;
    /**
     * Whether the description panel is open; it starts false, so the first tap on tvDescribe opens
     * it.
     */
    private Boolean isShowDesc = false;
    private static String streamName;
    private boolean myCollection;
    private RecyclerView recyclerView;
    private int courseId;
    private ImageView imgCollcet;
    private RecyclerView rvLecturer;
    private TextView tvLookNum;
    private RelativeLayout rlShare;
    private SharedPreferences sp;
    private CircleImageView imgTop;
    private TextView tvTeacherName;
    private TextView tvHonor;
    /**
     * Lecturer data from the last detail response; it stays null until a response arrives.
     */
    private LiveBroadcastDetailBean.DataBean.UserAliveBean userAliveBean;
    private LocalReceiver mReceiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.live_broadcast_synopsis_layout, null);
        // Preferences that the share action reads for User_Id and Position.
        sp = getActivity().getSharedPreferences("USER", Context.MODE_PRIVATE);
        initView();
        try {
            IntentFilter i = new IntentFilter();
            i.addAction("live_broadcast_video");
            // One receiver, registered once, for every view the pager builds, so onDestroy can
            // unregister it.
            if (mReceiver == null) {
                mReceiver = new LiveBroadcastSynopsisFragment.LocalReceiver();
                BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, i);
            }
        } catch (Exception e) {
            // A failure to register is only printed; the view is still built and its data still
            // requested.
            e.printStackTrace();
        }
        initData();
        initClick();
        return view;
    }

    public void initView() {
        rvLecturer = view.findViewById(R.id.rv_lecturer);
        tvLookNum = view.findViewById(R.id.tv_look_num);
        imgCollcet = view.findViewById(R.id.img_collect);
        rlShare = view.findViewById(R.id.rl_share);
        recyclerView = view.findViewById(R.id.recycler_view);
        imgTop = view.findViewById(R.id.img_top);
        tvTeacherName = view.findViewById(R.id.tv_teacher_name);
        tvHonor = view.findViewById(R.id.tv_honor);
        rlDesc = view.findViewById(R.id.rl_describe);
        tvDescribe = view.findViewById(R.id.tv_describe);
        rvDesc = view.findViewById(R.id.rv_describe);
        imgDown = view.findViewById(R.id.img_down);
        // The down arrow matches isShowDesc being false; the click handler swaps it for the up
        // arrow and back.
        Glide.with(getActivity()).load(R.drawable.foot_print_down).into(imgDown);
        // Overriding the default layout params gives each description row the full width and a
        // height that fits its content.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDesc.setLayoutManager(manager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver that onCreateView registered with BroadCastManager.
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
    }

    /**
     * Receives live_broadcast_video broadcasts and copies their extras into this fragment's
     * fields.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("course");
            intent.getStringExtra("lecturers");
            intent.getStringExtra("recommends");
            // A missing extra gives false for the collection flag and 0 for courseId.
            boolean isColletion = intent.getBooleanExtra("isColletion", false);
            myCollection = isColletion;
            courseId = intent.getIntExtra("courseId", 0);
        }
    }

    public void initClick() {
        // Each tap flips isShowDesc. When it becomes true, the up arrow is shown and rlDesc is
        // made visible; the next tap reverses both.
        tvDescribe.setOnClickListener((v) -> {
            isShowDesc = !isShowDesc;
            if (isShowDesc) {
                Glide.with(getActivity()).load(R.drawable.foot_print_up_ward).into(imgDown);
                rlDesc.setVisibility(View.VISIBLE);
            } else {
                Glide.with(getActivity()).load(R.drawable.foot_print_down).into(imgDown);
                rlDesc.setVisibility(View.GONE);
            }
        });

        rlShare.setOnClickListener((v) -> {
            // The share SDK is initialised on every tap, before the share panel is built.
            MobSDK.init(getActivity());
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            oks.setTitle(getString(R.string.app_name));
            // The title link, page link and site link all use the same URL with the user id from
            // preferences. For example, a stored User_Id of 42 gives ShareMatchUrl followed by
            // ?userId=42; with none stored, the id is 0.
            oks.setTitleUrl(FinalApi.ShareMatchUrl + "?userId=" + sp.getLong("User_Id", 0));
            if(sp.getInt("Position",0)==3){
                oks.setText(getResources().getString(R.string.share_invitation_code));
            }else{
                oks.setText(getResources().getString(R.string.share_invitation_code));
            }
            oks.setUrl(FinalApi.ShareMatchUrl + "?userId=" + sp.getLong("User_Id", 0));
            oks.setSite(getString(R.string.app_name));
            oks.setSiteUrl(FinalApi.ShareMatchUrl + "?userId=" + sp.getLong("User_Id", 0));
            oks.show(getActivity());
        });
    }

    public void initData() {
        RequestParams params = new RequestParams();
        // The stream name comes from the arguments bundle, so this needs a fragment made by
        // getInstance.
        params.put("streamName", getArguments().getString("streamName"));
        FinalHttp.post(FinalApi.getLiveBroadcastVideoDetail, params, new OKCallBack<LiveBroadcastDetailBean>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onSuccess(LiveBroadcastDetailBean bean) {
                // The lecturer fields and the description list all come from the userAlive part of
                // the response.
                userAliveBean = bean.getData().getUserAlive();
                // The photo URL is Catans.HOST joined to the returned path. Glide is given the
                // application context, so the load is not tied to this fragment's lifecycle.
                Glide.with(imgTop.getContext().getApplicationContext()).load(Catans.HOST + userAliveBean.getPhoto()).into(imgTop);
                tvTeacherName.setText(userAliveBean.getRealName());
                tvHonor.setText(userAliveBean.getHonor());
                List<LiveBroadcastDetailBean.DataBean.UserAliveBean.DescBean> desc = userAliveBean.getDesc();
                // A new adapter is built for each response and set on rvDesc, replacing any
                // earlier one.
                LiveBroadcastDescribeAdapter adapter = new LiveBroadcastDescribeAdapter(getActivity());
                adapter.setDesc(desc);
                rvDesc.setAdapter(adapter);
            }
        });
    }

    /**
     * Stores streamName in the fragment arguments that initData sends with its request.
     */
    public static LiveBroadcastSynopsisFragment getInstance(String streamName) {
        LiveBroadcastSynopsisFragment fragment = new LiveBroadcastSynopsisFragment();
        fragment.streamName = streamName;
        Bundle args = new Bundle();
        args.putString("streamName", streamName);
        fragment.setArguments(args);
        return fragment;
    }


}
