/*
 * Shows the paged list of a stream's recorded videos and lets the user pick one to play.
 * onCreateView reads streamName from the arguments set by getInstance, finds the views, requests
 * page 1 and wires the clicks. Pulling down reloads page 1, and pulling up requests the next page
 * until totalPage is reached. Each request goes through initData, whose callback appends the page
 * to data, which both the adapter and the item click handler read. Item clicks and the go-back
 * button each post a VideoBean on the default EventBus: one carries a video's id and play auth,
 * the other marks a return to the live broadcast.
 */
package com.dranorio.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.adapter.LiveBroadcastLikeRankingAdapter;
import com.dranorio.bean.LiveBroadcastRecordVideoBean;
import com.dranorio.bean.VideoBean;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description:直播历史录像页面
 */
public class LiveBroadcastRecordVideoFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private View view;
    private ListViewForScrollView recyclerView;
    private TextView tvGoBackLiveBroadcast;
    private RelativeLayout rlBack;
    private LiveBroadcastLikeRankingAdapter liveBroadcastLikeRankingAdapter;
    /**
     * Rows of every page loaded so far, in page order; positions in the list view index into this
     * list.
     */
    private List<LiveBroadcastRecordVideoBean.DataBean.VideoListBean> data;
    /**
     * getInstance stores this in the fragment arguments, so each instance keeps its own value
     * and it survives a restore.
     */
    private String streamName;
    private PullToRefreshScrollView scrollView;
    /**
     * The last page requested. It starts at 1, is raised by a pull-up, reset by a pull-down, and
     * lowered by one after a failed load.
     */
    private Integer pageNumber = 1;
    /**
     * Page count from the last successful response; it stays null until one arrives, and while
     * null no pull-up load is made.
     */
    private Integer totalPage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.live_broadcast_like_ranking_fragment_layout, null);
        // Needs the arguments bundle from getInstance; a fragment built any other way has none,
        // and getArguments returns null here.
        streamName = getArguments().getString("streamName");
        initView();
        initData(streamName, pageNumber);
        initClick();
        return view;
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recycler_view);
        tvGoBackLiveBroadcast = view.findViewById(R.id.tv_go_back_live_broadcast);
        rlBack = view.findViewById(R.id.rl_back);
        scrollView = view.findViewById(R.id.psv);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        // BOTH turns on pull-down and pull-up, which call onPullDownToRefresh and
        // onPullUpToRefresh on this fragment.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
        // The list is created before any request, and the adapter is handed this same list on
        // every successful load.
        data = new ArrayList<>();
        liveBroadcastLikeRankingAdapter = new LiveBroadcastLikeRankingAdapter(getActivity());
    }

    /**
     * The pageNumber parameter is the page this request asks for; the callbacks compare it with
     * the field, which may change before the response arrives.
     */
    private void initData(String streamName, int pageNumber) {
        RequestParams params = new RequestParams();
        params.put("streamName", streamName);
        params.put("pageNumber", pageNumber);
        FinalHttp.post(FinalApi.getListLiveRecordVideo, params, new OKCallBack<LiveBroadcastRecordVideoBean>() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Rolls the field back only if no later pull has changed it. A failed page 3 while
                // the field is still 3 sets it to 2, so the next pull-up asks for page 3 again; if
                // a pull-down has reset it to 1, it is left alone.
                if (pageNumber > 1 && LiveBroadcastRecordVideoFragment.this.pageNumber == pageNumber) {
                    LiveBroadcastRecordVideoFragment.this.pageNumber = pageNumber - 1;
                }
                // onFinish does not follow a failure, so the pull is ended here.
                scrollView.onRefreshComplete();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                scrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(LiveBroadcastRecordVideoBean bean) {
                if (bean.isSuccess()) {
                    // the first page replaces what was loaded before
                    if (pageNumber == 1) {
                        data.clear();
                    }
                    // Pages after the first are appended at the end, so a pull-up grows the list
                    // instead of replacing it.
                    List<LiveBroadcastRecordVideoBean.DataBean.VideoListBean> videoList = bean.getData().getVideoList();
                    for (int i = 0; i < videoList.size(); i++) {
                        data.add(videoList.get(i));
                    }
                    totalPage = bean.getData().getTotalPage();
                    // The adapter gets the whole accumulated list and is set again on the list
                    // view so it redraws with the new rows.
                    liveBroadcastLikeRankingAdapter.setList(data);
                    recyclerView.setAdapter(liveBroadcastLikeRankingAdapter);
                }
            }
        });
    }

    private void initClick() {
        tvGoBackLiveBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the back bar goes with the event that switches playback back to the live
                // broadcast.
                rlBack.setVisibility(View.GONE);
                VideoBean bean = new VideoBean();
                bean.setLiveBroadcast(true);
                EventBus.getDefault().post(bean);
            }
        });
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the back bar so the user can return to the live broadcast; the row's video
                // id and play auth are taken from data at the clicked position.
                rlBack.setVisibility(View.VISIBLE);
                String videoId = data.get(position).getVideoId();
                String playauth = data.get(position).getPlayauth();
                VideoBean bean = new VideoBean();
                bean.setLiveBroadcast(false);
                bean.setPlayAuth(playauth);
                bean.setVideoId(videoId);
                EventBus.getDefault().post(bean);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * onCreateView reads streamName back from these arguments, so a fragment made without this
     * method has no stream name.
     */
    public static LiveBroadcastRecordVideoFragment getInstance(String streamName) {
        LiveBroadcastRecordVideoFragment fragment = new LiveBroadcastRecordVideoFragment();
        fragment.streamName = streamName;
        Bundle args = new Bundle();
        args.putString("streamName", streamName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Going back to page 1 makes the success handler clear data before it adds the fresh rows.
        pageNumber = 1;
        initData(streamName, pageNumber);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Loads the next page only while pages remain: with totalPage 3 and pageNumber 2 it asks
        // for page 3, and at 3 it stops. Before any successful load, totalPage is null and nothing
        // is requested.
        if (totalPage != null && pageNumber < totalPage) {
            pageNumber = pageNumber + 1;
            initData(streamName, pageNumber);
        } else {
            // No request is made on this path, so the pull indicator is ended here and T.s is
            // called with a message.
            scrollView.onRefreshComplete();
            T.s(getActivity(), "暂无更多内容");
        }
    }
}
