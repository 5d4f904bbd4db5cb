/*
 * Runs a course page for a live broadcast. It shows a cover image, an Aliyun player view and three
 * tabbed fragments. onCreate shows a loading dialog, reads courseId from the intent and calls
 * getContent. The reply from getContent fills the shared state (course, wether_free, isPay,
 * playing, pullUrl, streamName), adds two fragments, broadcasts the detail as JSON and dismisses
 * the dialog. The play button and chapter clicks check the free and paid flags. They then open the
 * live page through isLook, fetch play credentials through initVideo, or offer a purchase through
 * showPayDialog and buyCourse. EventBus events can also start playback or reload the detail.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.adapter.CollectionFragmentAdapter;
import com.dranorio.adapter.VideoChapterFragmentItemAdapter;
import com.dranorio.bean.EventBusBean;
import com.dranorio.bean.VideoBean;
import com.dranorio.bean.VideoDetailBean;
import com.dranorio.customview.CommProgressDialog;
import com.dranorio.customview.VoisePlayingIcon;
import com.dranorio.customview.alivideo.AliyunScreenMode;
import com.dranorio.customview.alivideo.AliyunVodPlayerView;
import com.dranorio.customview.ios.MyDialog;
import com.dranorio.fragment.LiveBroadcastRecordVideoFragment;
import com.dranorio.fragment.LiveBroadcastSynopsisFragment;
import com.dranorio.fragment.VideoChapterFragment;
import com.dranorio.fragment.VideoCommentFragment;
import com.dranorio.fragment.VideoSynopsisFragment;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.BroadCastManager;
import com.dranorio.util.T;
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
 * @描述 播放
 */

public class LiveBroadcastVideoActivity extends FragmentActivity {

    /**
     * imgCover gets the room image in each getContent reply; imgGoBack finishes the activity.
     */
    private ImageView imgCover, imgGoBack;
    private ImageView imgVideoPlay;
    /**
     * Stays behind the cover container rl until a play-auth reply or a chapter or purchase path
     * makes it visible.
     */
    private AliyunVodPlayerView aliyunVodPlayerView;
    private ViewPager viewPager;
    private CollectionFragmentAdapter collectionFragmentAdapter;
    private TabLayout tabLayout;
    private List<String> titles;
    private List<Fragment> fragments;
    /**
     * Set from the detail's isPlaying flag. When true, the play button opens the live page through
     * isLook; when false, it loads a recorded video through initVideo.
     */
    private boolean playing;
    private VoisePlayingIcon vpi;
    private TextView tvPlayState;
    private RelativeLayout rl;
    /**
     * chapters, lecturers, recommends and course are replaced on every getContent reply and sent
     * as JSON in its broadcast.
     */
    private List<VideoDetailBean.DataBean.ChaptersBean> chapters;
    private List<VideoDetailBean.DataBean.LecturersBean> lecturers;
    private List<VideoDetailBean.DataBean.RecommendsBean> recommends;
    /**
     * Null until the first getContent reply, so isLook, showPayDialog, buyCourse and the chapter
     * listener depend on that reply having arrived.
     */
    private VideoDetailBean.DataBean.CourseBean course;
    /**
     * Starts as the intent extra (0 if absent) and is overwritten by the courseId in each
     * findAliPlayer reply.
     */
    private int courseId;
    /**
     * 0 means no courseware is chosen. Chapter clicks set it, and findAliPlayer replies overwrite
     * it.
     */
    private int courseWareId;
    /**
     * wether_free and isPay gate every play path: a free course or a paid one may play, anything
     * else gets the pay dialog.
     */
    private boolean wether_free;
    private boolean isPay;
    /**
     * Both fragments are created at most once, with the streamName of the first reply that reaches
     * them.
     */
    private LiveBroadcastRecordVideoFragment liveBroadcastRecordVideoFragment;
    private LiveBroadcastSynopsisFragment liveBroadcastSynopsisFragment;
    private String imagePath;
    /**
     * pullUrl and streamName are passed to CurrentlyLiveBroadcastActivity by isLook.
     */
    private String pullUrl;
    private String streamName;
    private TextView tvLiveMore;
    private CommProgressDialog load_dialog;
    private AliyunLocalSource.AliyunLocalSourceBuilder asb;
    private AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder;
    private int price;
    private int productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog is shown before initView because initView starts the detail request, and that
        // request's reply or failure is what dismisses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_broadcard_video);
        if (load_dialog == null) {
            load_dialog = CommProgressDialog.createDialog(this, R.drawable.frame);
        }
        load_dialog.setMessage("加载中...");
        load_dialog.setCancelable(false);
        load_dialog.show();
        // Registering delivers any stored sticky EventBusBean right away. So onGetStickyEvent can
        // start a request before courseId is read and the views are bound.
        EventBus.getDefault().register(this);
        courseId = getIntent().getIntExtra("courseId", 0);
        ImmersionBar.with(this)
                .init();
        initView();
        initClick();
    }

    /**
     * Binds the views, starts the playing icon and builds the tab titles, then calls initTab and
     * initData in that order. initTab needs the titles and fragments lists to exist first.
     */
    public void initView() {
        rl = (RelativeLayout) findViewById(R.id.rl_01);
        imgCover = (ImageView) findViewById(R.id.img_cover);
        imgVideoPlay = (ImageView) findViewById(R.id.img_video_play);
        aliyunVodPlayerView = (AliyunVodPlayerView) findViewById(R.id.aliyunvoid_player_view);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps all of them alive whichever tab is selected.
        viewPager.setOffscreenPageLimit(2);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        vpi = (VoisePlayingIcon) findViewById(R.id.vpi);
        imgGoBack = (ImageView) findViewById(R.id.img_go_back);
        vpi.start();
        tvPlayState = (TextView) findViewById(R.id.tv_play_state);
        tvLiveMore = (TextView) findViewById(R.id.tv_live_more);
        titles = new ArrayList<>();
        // Title order must match the fragment order in initTab, since the adapter pairs them by
        // index.
        titles.add("简介");
        titles.add("章节");
        titles.add("评论");
        fragments = new ArrayList<>();
        initTab();
        initData();
    }

    /**
     * Adds one tab per title and attaches the adapter. setupWithViewPager rebuilds the tabs from
     * the adapter's page titles. Passing false means later adapter changes do not repopulate the
     * tabs on their own, which is why getContent sets them up again.
     */
    public void initTab() {
        fragments.add(new VideoSynopsisFragment());
        fragments.add(new VideoChapterFragment());
        fragments.add(new VideoCommentFragment());
        for (int i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.getTabAt(i).setText(titles.get(i));
        }
        collectionFragmentAdapter = new CollectionFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(collectionFragmentAdapter);
        tabLayout.setupWithViewPager(viewPager, false);

    }

    /**
     * Prepares looping playback, then posts courseId and courseWareId to findAliPlayer. From the
     * reply it builds a low-quality ("LD") play auth, hands it to the player with autoplay and
     * hides the cover. If the reply lacks a key, the JSONException is only printed and the player
     * stays as it was. A network failure shows a toast.
     */
    public void initVideo() {
        aliyunVodPlayerView.setOnPreparedListener(new MyPrepareListener(this));
        aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        // 1、设置循环播放属性(非必须)
        aliyunVodPlayerView.setCirclePlay(true);
        //循环开始时从头播放
        aliyunVodPlayerView.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {
                aliyunVodPlayerView.seekTo(0);
            }
        });
        // 2、监听循环播放的开始(非必须)
        aliyunVodPlayerView.setOnCircleStartListener(new IAliyunVodPlayer.OnCircleStartListener() {
            @Override
            public void onCircleStart() {
                aliyunVodPlayerView.seekTo(0);
            }
        });
        RequestParams params = RequestParams.create();
        params.put("courseId", courseId);
        // A courseware id of 0 is sent as a null value rather than as 0.
        if (courseWareId == 0) {
            params.put("courseWareId", null);
        } else {
            params.put("courseWareId", courseWareId);
        }

        FinalHttp.post(FinalApi.findAliPlayer, params, new OKCallBack<String>() {
            @Override
            public void onFailure(Call call, IOException e) {
                T.s("网络连接失败，请稍后重试");
            }

            @Override
            public void onSuccess(String o) {
                String s = new String(o);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String videoId = data.getString("videoId");
                    String playAuth = data.getString("playAuth");
                    int exitTimePoint = data.getInt("exitTimePoint");
                    // Overwriting these fields means later refreshes and requests use the server's
                    // ids, not the ones sent.
                    courseId = data.getInt("courseId");
                    courseWareId = data.getInt("courseWareId");
                    aliyunPlayAuthBuilder.setVid(videoId);
                    aliyunPlayAuthBuilder.setPlayAuth(playAuth);
                    // This local builder shadows the field; only the local one is built and given
                    // to the player.
                    AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
                    aliyunPlayAuthBuilder.setVid(videoId);
                    aliyunPlayAuthBuilder.setPlayAuth(playAuth);
                    aliyunPlayAuthBuilder.setQuality("LD");
                    AliyunPlayAuth build = aliyunPlayAuthBuilder.build();
                    aliyunVodPlayerView.setAuthInfo(build);
                    aliyunVodPlayerView.setAutoPlay(true);
                    // The cover is hidden only after parsing succeeds, so a failed parse leaves
                    // the cover in place.
                    rl.setVisibility(View.GONE);
                    aliyunVodPlayerView.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Loads the detail for the intent's courseId; all access flags stay false until that reply
     * arrives.
     */
    public void initData() {
        getContent(courseId);
    }


    public void initClick() {
        // Decision by playing, then wether_free, then isPay. For example, playing=true,
        // wether_free=false, isPay=false opens the pay dialog. playing=false with wether_free=true
        // loads the recorded video and refreshes the detail.
        imgVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    if (wether_free) {
                        isLook();
                    } else {
                        if (isPay) {
                            isLook();
                        } else {
                            showPayDialog();
                        }
                    }
                } else {
                    if (wether_free) {
                        initVideo();
                        collectionFragmentAdapter.notifyDataSetChanged();
                        getContent(courseId);
                    } else {
                        if (isPay) {
                            initVideo();
                            collectionFragmentAdapter.notifyDataSetChanged();
                            getContent(courseId);
                        } else {
                            showPayDialog();
                        }
                    }
                }
            }
        });
        VideoChapterFragmentItemAdapter videoChapterFragmentItemAdapter = new VideoChapterFragmentItemAdapter(this);
        // id is stored as courseWareId before any branch. Course type 1 plays only when b is true,
        // otherwise it shows the tips dialog. Type 2 sends item type 2 to isLook, and other items
        // play when free or paid. Any other course type only stores the id.
        videoChapterFragmentItemAdapter.setmRecyclerViewItemLinster(new VideoChapterFragmentItemAdapter.RecyclerViewItemLinster() {
            @Override
            public void itemLinster(int id, boolean b, int type) {
                courseWareId = id;
                if (course.getType() == 1) {
                    if (b) {
                        initVideo();
                    } else {
                        showTipsDialog();
                    }
                } else if (course.getType() == 2) {
                    if (b) {
                        if (wether_free) {
                            if (type == 2) {
                                isLook();
                            } else {
                                // Unlike the play button path, this shows the player before the
                                // auth reply arrives.
                                aliyunVodPlayerView.setVisibility(View.VISIBLE);
                                rl.setVisibility(View.GONE);
                                initVideo();
                                aliyunVodPlayerView.setAutoPlay(true);
                                collectionFragmentAdapter.notifyDataSetChanged();
                                getContent(courseId);
                            }
                        } else {
                            if (isPay) {
                                if (type == 2) {
                                    isLook();
                                } else {
                                    aliyunVodPlayerView.setVisibility(View.VISIBLE);
                                    rl.setVisibility(View.GONE);
                                    initVideo();
                                    aliyunVodPlayerView.setAutoPlay(true);
                                    collectionFragmentAdapter.notifyDataSetChanged();
                                    getContent(courseId);
                                }

                            } else {
                                showPayDialog();
                            }
                        }
                    } else {
                        if (type == 2) {
                            isLook();
                        } else {
                            showTipsDialog();
                        }
                    }
                }

            }
        });
        imgGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onStop() {
        // Stops the player and the playing icon; onRestart restarts them. onRestart runs only
        // after a stop, which is why initView starts the icon the first time.
        super.onStop();
        //页面停止时，调用视频停止方法
        if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.onStop();
        }
        vpi.stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.onResume();
        }
        vpi.start();
    }

    /**
     * 在进行资源释放时，需要调用`onDestroy`方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在进行资源释放时，需要调用`onDestroy`方法
        if (aliyunVodPlayerView != null) {
            aliyunVodPlayerView.onDestroy();
        }
        ImmersionBar.with(this).destroy();
        // Balances the register in onCreate, so a destroyed page stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Given to the player in initVideo; onPrepared only reads the current screen mode.
     */
    private class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {
        private WeakReference<LiveBroadcastVideoActivity> activityWeakReference;

        public MyPrepareListener(LiveBroadcastVideoActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPrepared() {
            AliyunScreenMode aliyunScreenMode = aliyunVodPlayerView.getScreenMode();
            if (aliyunScreenMode == AliyunScreenMode.Full) {
            } else {
            }
        }
    }

    /**
     * Adds the record fragment to the pager container once, then only shows it on each later
     * reply. Later streamName values do not rebuild it.
     */
    private void setRankListFragment() {
        if (liveBroadcastRecordVideoFragment == null) {
            // Called from getContent's reply, once streamName is set.
            liveBroadcastRecordVideoFragment = LiveBroadcastRecordVideoFragment.getInstance(streamName);
            // commitAllowingStateLoss lets this run from a network reply that arrives after the
            // state is saved, where a plain commit would throw.
            getSupportFragmentManager().beginTransaction().add(R.id.viewpager, liveBroadcastRecordVideoFragment).commitAllowingStateLoss();
        }
        getSupportFragmentManager().beginTransaction().show(liveBroadcastRecordVideoFragment).commitAllowingStateLoss();
    }

    /**
     * Same add-once-then-show pattern as setRankListFragment, for the synopsis fragment.
     */
    private void setSynopsisFragment() {
        if (liveBroadcastSynopsisFragment == null) {
            liveBroadcastSynopsisFragment = LiveBroadcastSynopsisFragment.getInstance(streamName);
            getSupportFragmentManager().beginTransaction().add(R.id.viewpager, liveBroadcastSynopsisFragment).commitAllowingStateLoss();
        }
        getSupportFragmentManager().beginTransaction().show(liveBroadcastSynopsisFragment).commitAllowingStateLoss();
    }

    /**
     * Runs on the main thread because it touches views. A live bean takes the same path as a free
     * play click, and any other bean plays its recorded video directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoBean videoBean) {
        String playAuth = videoBean.getPlayAuth();
        String videoId = videoBean.getVideoId();
        if (videoBean.getLiveBroadcast()) {
            initVideo();
            collectionFragmentAdapter.notifyDataSetChanged();
            getContent(courseId);
        } else {
            playRecordVideo(playAuth, videoId);
        }
    }

    /**
     * Builds a low-quality auth from the given id and token and autoplays it. It does not change
     * the visibility of the cover or the player, so it only shows if the player is already
     * visible.
     */
    public void playRecordVideo(String playAuth, String videoId) {
        AliyunPlayAuth.AliyunPlayAuthBuilder aliyunPlayAuthBuilder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        aliyunPlayAuthBuilder.setVid(videoId);
        aliyunPlayAuthBuilder.setPlayAuth(playAuth);
        aliyunPlayAuthBuilder.setQuality("LD");
        AliyunPlayAuth build = aliyunPlayAuthBuilder.build();
        aliyunVodPlayerView.setAuthInfo(build);
        aliyunVodPlayerView.setAutoPlay(true);
    }

    /**
     * 返回简介需要的数据
     *
     * @param courseId
     */
    public void getContent(int courseId) {
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        FinalHttp.post(FinalApi.getLiveBroadcastDetail, params, new OKCallBack<VideoDetailBean>() {
            @Override
            public void onFailure(Call call, IOException e) {
                load_dialog.dismiss();
            }

            @Override
            public void onSuccess(VideoDetailBean o) {
                // isPay and playing are set before anything else so the click gates see fresh
                // values once the reply is handled.
                isPay = o.getData().isPay();
                playing = o.getData().isPlaying();
                if (!playing) {
                    vpi.setVisibility(View.GONE);
                    tvPlayState.setVisibility(View.GONE);
                } else {
                    vpi.setVisibility(View.VISIBLE);
                    tvPlayState.setVisibility(View.VISIBLE);
                    tvPlayState.setText("正在直播");
                }
                pullUrl = o.getData().getPullUrl();
                streamName = o.getData().getStreamName();
                setRankListFragment();
                setSynopsisFragment();
                imagePath = o.getData().getRoomImage();
                // The room image path is relative; HOST is prefixed to make the URL Glide loads.
                Glide.with(getApplicationContext()).load(Catans.HOST + imagePath).into(imgCover);
                chapters = o.getData().getChapters();
                lecturers = o.getData().getLecturers();
                recommends = o.getData().getRecommends();
                course = o.getData().getCourse();
                int coin_num = course.getCoin_num();
                int productIds = course.getId();
                wether_free = course.isWether_free();
                Intent intent = new Intent();
                Gson gson = new Gson();
                // The local strings shadow the fields, hence the qualified field reads.
                String chapters = gson.toJson(LiveBroadcastVideoActivity.this.chapters);
                String courses = gson.toJson(course);
                String lecturerss = gson.toJson(lecturers);
                String recommends = gson.toJson(LiveBroadcastVideoActivity.this.recommends);
                intent.putExtra("order", chapters);
                intent.putExtra("course", courses);
                intent.putExtra("lecturers", lecturerss);
                intent.putExtra("recommends", recommends);
                intent.putExtra("isColletion", o.getData().isIsColletion());
                // Intent extras are keyed, so the second "courseId" put replaces this one;
                // receivers get course.getId().
                intent.putExtra("courseId", LiveBroadcastVideoActivity.this.courseId);
                intent.putExtra("isPay", isPay);
                intent.putExtra("coinNum", coin_num);
                intent.putExtra("courseId", productIds);
                intent.putExtra("courseWareId", courseWareId);
                intent.setAction("fragment_home_left");
                BroadCastManager.getInstance().sendBroadCast(LiveBroadcastVideoActivity.this, intent);

                // Attaching the adapter again makes the pager and tabs rebuild their pages with
                // the new detail, before the dialog is dismissed.
                viewPager.setAdapter(collectionFragmentAdapter);
                tabLayout.setupWithViewPager(viewPager, false);
                load_dialog.dismiss();
            }
        });
    }

    /**
     * 开始直播
     */

    public boolean isLook() {
        if (course.isWether_free()) {
            Intent intent1 = new Intent(this, CurrentlyLiveBroadcastActivity.class);
            intent1.putExtra("pullUrl", pullUrl);
            intent1.putExtra("streamName", streamName);
            startActivity(intent1);
            return true;
        } else {
            if (isPay) {
                Intent intent1 = new Intent(this, CurrentlyLiveBroadcastActivity.class);
                intent1.putExtra("pullUrl", pullUrl);
                intent1.putExtra("streamName", streamName);
                startActivity(intent1);
                return true;
            } else {
                showPayDialog();
                return false;
            }
        }
    }

    /**
     * 购买确认弹窗
     */
    public void showPayDialog() {
        // The message shows course's coin_num. Cancel does nothing more, and Pay calls buyCourse.
        final MyDialog myDialog = new MyDialog(this).setCancelable(false).setMessage("您是否缴纳" + course.getCoin_num() + "云币, 购买课程").setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setPositiveButton("支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCourse();
            }
        }).setCancelable(false).builder();
        myDialog.show();

    }

    /**
     * 购买
     */
    public void buyCourse() {
        RequestParams params = new RequestParams();
        params.put("id", course.getId());
        FinalHttp.post(FinalApi.buyCourse, params, new OKCallBack<String>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onSuccess(String o) {
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        aliyunVodPlayerView.setVisibility(View.VISIBLE);
                        rl.setVisibility(View.GONE);
                        initVideo();
                        collectionFragmentAdapter.notifyDataSetChanged();
                        getContent(courseId);
                    } else {
                        T.s(LiveBroadcastVideoActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 当前课程尚未录制
     */

    public void showTipsDialog() {
        // The confirm button's handler does nothing further; the dialog only informs.
        final MyDialog myDialog = new MyDialog(this).setCancelable(false).setTitle("提示").setMessage("当前课程尚未录制 请查看其他视频").setPositiveButton("确 定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).builder();
        myDialog.show();
    }

    /**
     * Being sticky, an event posted before this page registers still reaches it when onCreate
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetStickyEvent(EventBusBean bean) {
        // The id only goes into the request; the courseId field keeps the intent value, and later
        // refreshes use that field.
        // A play from a page opened over this one (the lecturer page) carries no id and is not for this page.
        if (bean.getId() != 0) getContent(bean.getId());
    }

}
