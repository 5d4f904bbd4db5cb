/*
 * Plays a live stream from the pull URL passed in the intent and runs a WebSocket chat room beside
 * it. onCreate reads the intent extras and the stored user id, then calls initView, initVideo,
 * initData, initClick and connect in that order, because each step uses fields the earlier ones
 * fill (the chat list, the RecyclerView and the socket URL built in initView). Incoming socket
 * messages are appended to chatBeanList and shown in the RecyclerView, and text typed in the input
 * dialog goes out through the same connection. Touching the heart view sends one like request and
 * floats hearts on a double tap.
 */
package com.dranorio.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.dranorio.R;
import com.dranorio.adapter.LiveBroadcastChatAdapter;
import com.dranorio.bean.LiveBroadcastChatBean;
import com.dranorio.customview.InputTextMsgDialog;
import com.dranorio.customview.Love;
import com.dranorio.customview.alivideo.AliyunScreenMode;
import com.dranorio.customview.alivideo.AliyunVodPlayerView;
import com.dranorio.okhttp.FinalApi;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentlyLiveBroadcastActivity extends FinalActivity {
    private String pullUrl;//拉流地址
    private String streamName;
    private AliyunVodPlayerView vodPlayerView;
    private boolean isLike;
    private SharedPreferences sp;
    private Love love;
    private GestureDetector gestureDetector;
    private LinearLayout llMessage;
    private AliyunLocalSource.AliyunLocalSourceBuilder asb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currently);
        pullUrl = getIntent().getStringExtra("pullUrl");
        streamName = getIntent().getStringExtra("streamName");
        // The "USER" preferences hold the logged-in user's id; initView reads it, so sp must be
        // set before initView runs.
        sp = getSharedPreferences("USER", MODE_PRIVATE);
       initView();
        initVideo();
        initData();
        initClick();
        // test_url has already been extended in initView, so this opens the per-stream, per-user
        // chat socket.
        connect(test_url);
    }

    private void initView() {
        vodPlayerView = (AliyunVodPlayerView) findViewById(R.id.aliyunvoid_player_view);
        love = (Love) findViewById(R.id.love);
        llMessage = (LinearLayout) findViewById(R.id.ll_message);
        // Falls back to 0 when no "User_Id" is stored, and that 0 is then used in both the socket
        // URL and outgoing messages.
        userId=sp.getLong("User_Id", 0);
        // Example: with streamName "abc" and userId 42 the URL becomes ChatWebSocket + "abc/42".
        // This runs only once, so calling it again would append the suffix a second time.
        test_url=test_url+streamName+"/"+userId;

        chatBeanList = new ArrayList<>();
        recyclerView= (RecyclerView) findViewById(R.id.recycler_view);

        gestureDetector= new GestureDetector(this, new myOnGestureListener());
        love.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event is passed to the detector so it sees the full down/up sequence
                // it needs to recognise a double tap.
                gestureDetector.onTouchEvent(event);
                // isLike is never cleared, so goLike is posted at most once per activity instance,
                // on the first touch of any kind.
                if (!isLike){
                    isLike=true;
                    goLike();
                }
                return true;
            }
        });
    }
    private void initVideo() {
        //播放准备完成监听
        vodPlayerView.setOnPreparedListener(new MyPrepareListener(this));
        asb = new AliyunLocalSource.AliyunLocalSourceBuilder();
        asb.setSource(pullUrl);
        vodPlayerView.setLocalSource(asb.build());
        // Auto-play starts the stream as soon as the player has prepared the source, with no
        // separate start call.
        vodPlayerView.setAutoPlay(true);
    }
    private LiveBroadcastChatAdapter   liveBroadcastChatAdapter;
    public void initData() {
//        定义resycleview 的布局管理器，线性管理器，竖直方向
        LinearLayoutManager manager = new LinearLayoutManager(this){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                );
            }
        };

        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter is only created here; it is attached to the RecyclerView when the first chat
        // message arrives.
        liveBroadcastChatAdapter=new LiveBroadcastChatAdapter(this);
    }
    public void initClick() {
        llMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final InputTextMsgDialog inputTextMsgDialog = new InputTextMsgDialog(CurrentlyLiveBroadcastActivity.this, R.style.dialog_center);
                inputTextMsgDialog.show();
                inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                    @Override
                    public void onTextSend(String msg) {
                        //点击发送按钮后，回调此方法，msg为输入框内的值
                        sendMessage("{\"content\":" + JSONObject.quote(msg) + ",\"streamName\":\"" + streamName + "\",\"userId\":\"" + userId + "\"}");
                    }
                });
            }
        });
    }
    /**
     * This instance is replaced inside connect before it is ever used.
     */
    private WebSocketConnection mConnect=new WebSocketConnection();;
    private String test_url=FinalApi.ChatWebSocket;
    private List<LiveBroadcastChatBean> chatBeanList;

    private RecyclerView recyclerView ;
    //点赞
    public void goLike() {
        RequestParams params=new RequestParams();
        params.put("streamName",streamName);
        // The server response and any failure are ignored, so the user gets no feedback on whether
        // the like was recorded.
        FinalHttp.post(FinalApi.saveUpInfo, params,new OKCallBack() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onSuccess(Object o) {
                
            }
        });
    }

    private long userId;
    //连接socket
    private void connect(String url) {
        // Drops any existing connection first, so calling connect again does not leave two open
        // sockets.
        if (mConnect != null) {
            mConnect.disconnect();
            mConnect = null;
        }
        mConnect = new WebSocketConnection();
        try {
            mConnect.connect(url, new WebSocketHandler() {
                @Override
                public void onTextMessage(String payload) {
                    String userName = "";
                    String content = "";
                    try {
                        JSONObject jsonObject = new JSONObject(payload);
                        // Both keys must be present. If either is missing, getString throws before
                        // the bean is added, so the message is skipped rather than shown
                        // half-filled.
                        content = jsonObject.getString("content");
                        userName = jsonObject.getString("userName");


                        LiveBroadcastChatBean liveBroadcastChatBean=new LiveBroadcastChatBean();
                        liveBroadcastChatBean.setContent(content);
                        liveBroadcastChatBean.setUserName(userName);
                        chatBeanList.add(liveBroadcastChatBean);

                    liveBroadcastChatAdapter.setList(chatBeanList);
                    // Setting the adapter again on every message rebinds the whole list, and the
                    // scroll then brings the newest message into view.
                    recyclerView.setAdapter(liveBroadcastChatAdapter);
                   recyclerView.scrollToPosition(liveBroadcastChatAdapter.getItemCount()-1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onOpen() {
                }

                @Override
                public void onClose(int code, String reason) {
                }
            });
        } catch (WebSocketException e) {
            e.printStackTrace();
        }
    }

    private void sendMessage(String message) {
        // Messages sent while the socket is closed or still connecting are dropped silently, with
        // no queueing or retry.
        if (mConnect.isConnected()) {
            mConnect.sendTextMessage(message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the chat socket so the handler no longer updates this activity's views after it
        // is destroyed.
        mConnect.disconnect();
    }

    /**
     * 准备成功事件
     */
    private class MyPrepareListener implements IAliyunVodPlayer.OnPreparedListener {
        private WeakReference<CurrentlyLiveBroadcastActivity> activityWeakReference;

        public MyPrepareListener(CurrentlyLiveBroadcastActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onPrepared() {
            vodPlayerView.getScreenMode();
        }
    }

    @Override
    @SuppressLint("ShowToast")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down part of a Back press is handled here: in landscape it returns the player
        // to the small portrait view instead of leaving, and in portrait it closes the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                vodPlayerView.changeScreenMode(AliyunScreenMode.Small);
            } else {
                finish();
            }
            return true;
        }
        // Every other key event is passed to super.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 手势监听(双击)
     */
    class myOnGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Raw screen coordinates are used so each heart appears where the finger
            // double-tapped.
            love.addLoveView(e.getRawX(), e.getRawY());
            return super.onDoubleTap(e);
        }


    }
}
