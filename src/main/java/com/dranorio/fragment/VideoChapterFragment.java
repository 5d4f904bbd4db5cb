/*
 * Shows a course's chapter list, which is filled only when a local broadcast with action
 * "fragment_home_left" arrives. The receiver parses the course JSON for its type, reads the pay
 * flag, coin count and course id, then parses the chapter JSON. Only when that yields a non-null
 * list does it build and attach an adapter. Until a broadcast arrives, the RecyclerView has no
 * adapter. The receiver is registered at most once and is unregistered in onDestroy.
 */
package com.dranorio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranorio.R;
import com.dranorio.adapter.VideoChapterFragmentAdapter;
import com.dranorio.bean.VideoDetailBean;
import com.dranorio.util.BroadCastManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class VideoChapterFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    /**
     * Set by loadData from each broadcast and handed to a new adapter.
     */
    private List<VideoDetailBean.DataBean.ChaptersBean> chapters;
    /**
     * Copied from the parsed course's type and passed to the adapter.
     */
    private int type1;
    private VideoDetailBean.DataBean.CourseBean courses;
    private boolean isPay;
    private int coinNum;
    private int courseId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_chapter_fragment_layout, container, false);
        initView();
        // An exception during registration is only printed, and the view is still returned without
        // a receiver.
        try{
            IntentFilter homeFilter = new IntentFilter();
            homeFilter.addAction("fragment_home_left");
            // The null check keeps a recreated view of the same fragment instance from registering
            // a second receiver.
            if (mReceiver == null) {
                mReceiver = new LocalReceiver();
                BroadCastManager.getInstance().registerReceiver(getActivity(),mReceiver,homeFilter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }


    public void initView() {
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
        // Default row parameters match the parent's width and wrap the content's height, so
        // chapter rows fill the full width.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Builds a new adapter from the current fields. onReceive sets every field before it calls
     * loadData, and loadData calls this.
     */
    public void initData(){

        VideoChapterFragmentAdapter videoChapterFragmentAdapter = new VideoChapterFragmentAdapter(getActivity());
        videoChapterFragmentAdapter.setChapters(chapters);
        videoChapterFragmentAdapter.setPay(isPay);
        videoChapterFragmentAdapter.setCoinNum(coinNum);
        videoChapterFragmentAdapter.setCourseId(courseId);
        videoChapterFragmentAdapter.setType(type1);
        recyclerView.setAdapter(videoChapterFragmentAdapter);
    }
    private void loadData(String order){
        Gson gson = new Gson();
        Type type = new TypeToken<List<VideoDetailBean.DataBean.ChaptersBean>>(){}.getType();
        // The TypeToken keeps the generic element type for Gson. Null or empty input yields null,
        // which leaves the current list unchanged.
        chapters =  gson.fromJson(order,type);
        if (chapters!=null){
            initData();
        }

    }
    private LocalReceiver mReceiver;
    @Override
    public void onDestroy() {
        // Unregisters the same receiver instance that onCreateView registered.
        BroadCastManager.getInstance().unregisterReceiver(getActivity(),mReceiver);
        super.onDestroy();
    }
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Gson gson = new Gson();
            Type type = new TypeToken<VideoDetailBean.DataBean.CourseBean>() {
            }.getType();
            String order = intent.getStringExtra("order");
            String course = intent.getStringExtra("course");
            // Parsed before the other extras, and type1 is read from the result on the next line.
            courses = gson.fromJson(course, type);
            type1 = courses.getType();
            // Missing extras fall back to false for the pay flag and 0 for the coin count and
            // course id.
            isPay = intent.getBooleanExtra("isPay", false);
            coinNum = intent.getIntExtra("coinNum", 0);
            courseId = intent.getIntExtra("courseId", 0);
            // Runs last, so the adapter built in initData sees the values just read from this
            // broadcast.
            loadData(order);
        }
    }
}
