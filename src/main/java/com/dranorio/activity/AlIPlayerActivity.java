/*
 * Plays a course lesson with the Aliyun VOD player and reports viewing progress to the server. On
 * each start it asks FinalApi.findAliPlayer for a video id and play auth, gives them to the player
 * and begins a timing segment. Synopsis, chapter and comment tabs get course details through a
 * local broadcast sent by getDetail. Watch time lives in fields shared by the lifecycle and event
 * methods: each stop or lesson switch adds the open segment to totalTime and sends outPlay.
 * EventBus messages switch the lesson or open other screens.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.dranorio.R;
import com.dranorio.adapter.CollectionFragmentAdapter;
import com.dranorio.adapter.VideoChapterFragmentItemAdapter;
import com.dranorio.bean.EventBusBean;
import com.dranorio.bean.VideoDetailBean;
import com.dranorio.customview.alivideo.AliyunScreenMode;
import com.dranorio.customview.alivideo.AliyunVodPlayerView;
import com.dranorio.customview.ios.MyDialog;
import com.dranorio.fragment.VideoChapterFragment;
import com.dranorio.fragment.VideoCommentFragment;
import com.dranorio.fragment.VideoSynopsisFragment;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.BroadCastManager;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects int extras courseId and courseWareId in the launching intent; both default to 0 when
 * absent.
 */
public class AlIPlayerActivity extends FragmentActivity {
    private AliyunVodPlayerView aliyunVodPlayerView;
    private AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder;
    private int measuredHeight;
    private List<Fragment> fragments;
    private TabLayout tabLayout;
    private List<String> titles;
    private ViewPager viewPager;
    private CollectionFragmentAdapter collectionFragmentAdapter;
    /**
     * Seconds of watch time sent as studyTime; derived as totalTime / 1000 just before each
     * report.
     */
    private long lastTime;//学习时间只包含播放时间
    int courseId;
    int courseWareId;
    private boolean complete; //是否播放完成
    private int currentPosition;
    /**
     * Wall-clock millisecond start of the open timing segment; reset by onStart, by initData after
     * each successful auth and by a lesson switch.
     */
    private  long fristTime ;//开始播放的时间
    /**
     * Milliseconds summed over closed segments; cleared only when a lesson switch arrives through
     * EventBus.
     */
    private  long totalTime;//播放总时长
    /**
     * Set once onStop has reported, so onDestroy does not report the same exit twice; cleared
     * again in onStart.
     */
    private boolean outPlayed;//本次停止是否已上报
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_al_iplayer);
        // Registered here and again in onStart only if missing, because onStop unregisters.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).init();
        courseId = getIntent().getIntExtra("courseId", 0);
        courseWareId = getIntent().getIntExtra("courseWareId", 0);
        initView();
    }
    /**
     * 初始化阿里云播放器
     */
    private void initVideo() {
        // Runs on every call: from onStart, from a chapter click and from a lesson-switch event,
        // so each one issues a fresh auth request.
        aliyunVodPlayerView.setOnPreparedListener(new MyPrepareListener(this));
        aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        //开启循环播放(播放列表播放中，列表的循环；单个视频的循环播放)
        aliyunVodPlayerView.setCirclePlay(true);
        aliyunVodPlayerView.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {
                //视频单个循环播放时将进度设置为0
                aliyunVodPlayerView.seekTo(0);
            }
        });
        //替换上面的循环监听
        aliyunVodPlayerView.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {

            }
        });

        //请求参数
        RequestParams params = RequestParams.create();
        params.put("courseId", courseId);
        // A courseWareId of 0, the default when no extra was given, is sent as null.
        if (courseWareId == 0) {
            params.put("courseWareId", null);

        } else {
            params.put("courseWareId", courseWareId);
        }
        FinalHttp.post(FinalApi.findAliPlayer, params, new OKCallBack<String>() {


            @Override
            public void onSuccess(String result) {
                String ll = new String(result);
                try {
                    // If data or any key read below is missing, JSONException is caught and the
                    // player gets no auth info, so nothing plays.
                    JSONObject jsonObject = new JSONObject(ll);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String videoId = data.getString("videoId");
                    String playAuth = data.getString("playAuth");
                    data.getInt("exitTimePoint");
                    // The server's ids overwrite the local ones, so later outPlay reports and
                    // getDetail requests use them.
                    courseId = data.getInt("courseId");
                    courseWareId = data.getInt("courseWareId");
                    aliyunPlayAuthBuilder.setVid(videoId);
                    aliyunPlayAuthBuilder.setPlayAuth(playAuth);
                    AliyunPlayAuth.AliyunPlayAuthBuilder build = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                    build.setVid(videoId);
                    build.setPlayAuth(playAuth);
                    build.setQuality("LD");
                    AliyunPlayAuth build1 = build.build();

                    aliyunVodPlayerView.setAuthInfo(build1);

                    aliyunVodPlayerView.setAutoPlay(true);
                    // Runs only after the auth info is set, so the timing segment restarts when
                    // playback is ready to begin.
                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(AlIPlayerActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initData() {

        final VideoChapterFragmentItemAdapter videoChapterFragmentItemAdapter = new VideoChapterFragmentItemAdapter(this);
        videoChapterFragmentItemAdapter.setmRecyclerViewItemLinster(new VideoChapterFragmentItemAdapter.RecyclerViewItemLinster() {
            @Override
            public void itemLinster(int clickId, boolean flag, int type) {
                // The clicked id is stored even when the dialog is shown, so the next auth request
                // or report uses it.
                courseWareId = clickId;
                if (!flag) {
                    showTipsDialog();

                } else {
                    // A type of 2 reloads nothing; other types request new auth, refresh the pages
                    // and fetch the details again.
                    if (type != 2) {
                        initVideo();
                        collectionFragmentAdapter.notifyDataSetChanged();
                        getDetail();
                    }
                }
            }
        });
        //用于判断视频是否播放完成
        aliyunVodPlayerView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Stays true until a lesson-switch event clears it; a chapter click does not reset
                // it.
                complete = true;


            }
        });
        // Starts a new timing segment; time since the previous fristTime that was not yet added to
        // totalTime is dropped.
        fristTime = System.currentTimeMillis();
        Log.i("TAG", "fristTime--------------" + fristTime);

    }

    /**
     * 初始化视图
     */
    private void initView() {
        aliyunVodPlayerView = findViewById(R.id.aliyunvoid_player);
        viewPager = findViewById(R.id.viewpager);
        // Keeps both neighbours of the middle page alive, so all three fragments stay created.
        viewPager.setOffscreenPageLimit(2);
        tabLayout = findViewById(R.id.tablayout);
        titles = new ArrayList<>();
        titles.add("简介");
        titles.add("章节");
        titles.add("评论");
        fragments = new ArrayList<>();

        initTab();


    }

    /**
     * 退出播放
     */
    public void outPlay() {
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        params.put("courseWareId", courseWareId);
        // exitTimePoint and studyTime are both in whole seconds, cut down by integer division
        // before this call.
        params.put("exitTimePoint", currentPosition);
        params.put("studyTime", lastTime);
        params.put("complete", complete);
        // Fire-and-forget: both callbacks are empty, so a failed report is neither retried nor
        // shown.
        FinalHttp.post(FinalApi.OutPlay, params, new OKCallBack<String>() {

            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.onStop();
        }
        //退出播放获取当前播放的的时间
        long lastTime1 = System.currentTimeMillis();
        // Example: fristTime 10,000, stop at 75,500 and totalTime 0 give totalTime 65,500 and
        // lastTime 65.
        totalTime = totalTime +( lastTime1-fristTime);
        lastTime = totalTime / 1000;
        // Reads the player before outPlay so the report carries the stop position.
        currentPosition = aliyunVodPlayerView.getCurrentPosition() / 1000;
        //记录退出播放时的时间
        outPlay();
        outPlayed = true;
        //解绑 EventBus 避免资源浪费
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (aliyunVodPlayerView != null) {
            // onStart also calls initVideo afterwards, so a new auth request follows this resume.
            aliyunVodPlayerView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.onDestroy();
        }
        //记录退出播放时的时间
        if (!outPlayed) {
            // Reached when the activity is destroyed without onStop having reported.
            outPlay();
        }
        //解绑 EventBus 避免资源浪费
        EventBus.getDefault().unregister(this);
        ImmersionBar.with(this).destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean eventBusBean) {
        // Mark 1 switches lessons, mark 2 opens a tutor and closes this screen, mark 3 opens a
        // course and keeps this screen in the back stack; other marks are ignored.
        if (eventBusBean.getMark() == 1) {
            int courseId1 = eventBusBean.getCourseId();
            int courseWareId1 = eventBusBean.getCourseWareId();
            long switchTime = System.currentTimeMillis();
            totalTime = totalTime + (switchTime - fristTime);
            lastTime = totalTime / 1000;
            currentPosition = aliyunVodPlayerView.getCurrentPosition() / 1000;
            // Reports before the ids are replaced, so the report is for the lesson being left.
            outPlay();
            complete = false;
            // The new lesson starts with no time and no completion, and its segment starts at the
            // same switchTime that closed the old one.
            totalTime = 0;
            fristTime = switchTime;
            courseId = courseId1;
            courseWareId = courseWareId1;
            aliyunVodPlayerView.onStop();
            initVideo();
        } else if (eventBusBean.getMark() == 2) {
            Intent intent = new Intent(this, TutorDetailActivity.class);
            intent.putExtra("id", eventBusBean.getId());
            startActivity(intent);
            this.finish();
        } else if (eventBusBean.getMark() == 3) {
            Intent intent = new Intent(this, CurriculumDetailActivity.class);
            intent.putExtra("id", eventBusBean.getId());
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Opens a fresh segment on every return to the foreground; totalTime keeps the segments
        // already closed.
        fristTime = System.currentTimeMillis();
        outPlayed = false;
        initVideo();
    }

    /**
     * Set as the prepared listener in initVideo; its callback reads the outer player view field,
     * not the weak reference.
     */
    private class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {
        private WeakReference<AlIPlayerActivity> activityWeakReference;

        public MyPrepareListener(AlIPlayerActivity activity) {
            activityWeakReference = new WeakReference<AlIPlayerActivity>(activity);
        }

        @Override
        public void onPrepared() {
            //全屏模式暂不做处理
            if (aliyunVodPlayerView.getScreenMode() == AliyunScreenMode.Full) {

            }
        }
    }

    public void initTab() {


        // Fragment order must match titles by index: synopsis, chapters, comments.
        fragments.add(new VideoSynopsisFragment());
        fragments.add(new VideoChapterFragment());
        fragments.add(new VideoCommentFragment());
        for (int i = 0; i < titles.size(); i++) {

            tabLayout.addTab(tabLayout.newTab());
            tabLayout.getTabAt(i).setText(titles.get(i));
        }
        collectionFragmentAdapter = new CollectionFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(collectionFragmentAdapter);
        // With autoRefresh false, later notifyDataSetChanged calls on the adapter do not rebuild
        // these tabs.
        tabLayout.setupWithViewPager(viewPager, false);


        // First detail request, made from onCreate, so it carries the courseId from the launching
        // intent.
        getDetail();


    }

    public void getDetail() {
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        FinalHttp.post(FinalApi.videoDetail, params, new OKCallBack<VideoDetailBean>() {

            @Override
            public void onSuccess(VideoDetailBean videoDetailBean) {
                List<VideoDetailBean.DataBean.ChaptersBean> chapters = videoDetailBean.getData().getChapters();
                VideoDetailBean.DataBean.CourseBean course = videoDetailBean.getData().getCourse();
                boolean isColletion = videoDetailBean.getData().isIsColletion();
                List<VideoDetailBean.DataBean.LecturersBean> lecturers = videoDetailBean.getData().getLecturers();
                List<VideoDetailBean.DataBean.RecommendsBean> recommends = videoDetailBean.getData().getRecommends();
                //发送给所有订阅者
                EventBus.getDefault().post(videoDetailBean);
                Intent intent = new Intent();
                Gson gson = new Gson();
                String chapters1 = gson.toJson(chapters);
                String course1 = gson.toJson(course);
                String lecturers1 = gson.toJson(lecturers);
                String recommends1 = gson.toJson(recommends);
                // The chapter list goes under the key order; each list and the course go as Gson
                // JSON strings, which receivers must decode.
                intent.putExtra("order", chapters1);
                intent.putExtra("course", course1);
                intent.putExtra("lecturers", lecturers1);
                intent.putExtra("recommends", recommends1);
                intent.putExtra("isColletion", isColletion);
                intent.putExtra("courseWareId", courseWareId);
                // May still be 0 if this callback runs before the window first gains focus.
                intent.putExtra("measuredHeight", measuredHeight);
                intent.putExtra("courseId", courseId);
                // Receivers register for this action with BroadCastManager; the fragments are not
                // handed these values directly.
                intent.setAction("fragment_home_left");
                BroadCastManager.getInstance().sendBroadCast(AlIPlayerActivity.this, intent);
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Stores the ViewPager height once the window is laid out, to be sent with the next
        // getDetail broadcast.
        measuredHeight = viewPager.getMeasuredHeight();

    }

    public void showTipsDialog() {
        // Not cancelable, so the dialog closes only through its button; the click handler adds no
        // action of its own.
        new MyDialog(this).setCancelable(false)
                .setTitle("提示")
                .setMessage("当前课程尚未录制 请查看其他视频")
                .setPositiveButton("确 定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }

                }).builder().show();
    }
}
