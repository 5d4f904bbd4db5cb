/*
 * Runs the chat panel of one live stream. It reads the stream name from the hosting activity's
 * intent and the user id from the "USER" preferences, builds a websocket URL from them and
 * connects. Each incoming text frame is parsed as JSON with content and userName, appended to
 * chatBeanList, and the list scrolls to the newest entry. Outgoing text comes from an input dialog
 * opened from the message bar, is wrapped as JSON with content, streamName and userId, and is sent
 * only while the socket is connected. Touching the heart view posts a like, and a double tap draws
 * a heart where the finger is.
 */
package com.dranorio.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dranorio.R;
import com.dranorio.adapter.LiveBroadcastChatAdapter;
import com.dranorio.bean.LiveBroadcastChatBean;
import com.dranorio.customview.InputTextMsgDialog;
import com.dranorio.customview.Love;
import com.dranorio.okhttp.FinalApi;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBroadcastChatFragment extends Fragment {
   private  Love love;
   private LinearLayout llMessage;
    private  GestureDetector gestureDetector;
    private RecyclerView recyclerView;
    private LiveBroadcastChatAdapter liveBroadcastChatAdapter;
    private List<LiveBroadcastChatBean> chatBeanList;
    private View view;
    private  String streamName;
    private  long  userId;
    private boolean isLike;
    private SharedPreferences sp;
    /**
     * This instance is never used to connect: connect() disconnects it and assigns a new
     * connection.
     */
    private WebSocketConnection mConnect = new WebSocketConnection(); //连接socket对象
    /**
     * Holds only the base address until initView appends the stream name and user id.
     */
    private String test_url=FinalApi.ChatWebSocket;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.live_broadcast_chat_fragment_layout,null);
        streamName = getActivity().getIntent().getStringExtra("streamName");//直播视频频道号
        sp = getActivity().getSharedPreferences("USER", Context.MODE_PRIVATE);
        // Order matters: initView builds test_url from streamName and userId, so connect must come
        // after it. For example, stream "room12" and user 34 give ".../websocket/alive/room12/34".
        initView();
        initData();
        initClick();
        connect(test_url);
        return  view;
    }

    public void initView() {
        love= (Love) view.findViewById(R.id.love);
        llMessage = (LinearLayout) view.findViewById(R.id.ll_message);
        // Falls back to 0 when no id is stored, so the URL then ends in "/0".
        userId = sp.getLong("User_Id",0);
        test_url = FinalApi.ChatWebSocket+streamName+"/"+userId;
        chatBeanList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        gestureDetector = new GestureDetector(getActivity(), new myOnGestureListener());
        // Every touch goes to the gesture detector, but only the first touch calls goLike. isLike
        // is never reset here, so each fragment instance posts at most one like. Returning true
        // consumes the DOWN event, so the view receives the rest of the gesture, which double-tap
        // detection needs.
        love.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                if(!isLike){
                    isLike=true;
                    goLike();
                }
                return true;
            }
        });
    }


    public void initData() {
        // Items get full width and wrap their content height unless they set their own layout
        // params.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is not attached here; onTextMessage sets it on the RecyclerView when a frame
        // arrives.
        liveBroadcastChatAdapter = new LiveBroadcastChatAdapter(getActivity());
    }

    public void initClick() {
        llMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputTextMsgDialog inputTextMsgDialog = new InputTextMsgDialog(getActivity(), R.style.dialog_center);
                inputTextMsgDialog.show();
                inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                    @Override
                    public void onTextSend(String msg) {
                            JSONObject message = new JSONObject();
                            try {
                                // userId is sent as a string, so user 34 goes out as "34", not as
                                // a number.
                                message.put("content", msg);
                                message.put("streamName", String.valueOf(streamName));
                                message.put("userId", String.valueOf(userId));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Returning on a JSON error means no partly built message is sent.
                                return;
                            }
                            LiveBroadcastChatFragment.this.sendMessage(message.toString());
                    }
                });
            }
        });
    }

    private void connect(final String url) {
        // Dropping the old connection first means calling connect again never leaves two sockets
        // open.
        if (mConnect != null) {
            mConnect.disconnect();
            mConnect = null;
        }
        mConnect = new WebSocketConnection();
        try {
            mConnect.connect(url, new WebSocketHandler() {
                @Override
                public void onOpen() {
                }

                @Override
                public void onTextMessage(String message) {
                    // getString throws JSONException when content or userName is missing, and such
                    // a frame is dropped without being added to the list.
                    try {
                        JSONObject jsonObject=new JSONObject(message);
                        String  content=jsonObject.getString("content");
                        String userName=jsonObject.getString("userName");
                        LiveBroadcastChatBean chatBean = new LiveBroadcastChatBean();
                        chatBean.setContent(content);
                        chatBean.setUserName(userName);
                        chatBeanList.add(chatBean);
                        // The whole list is handed to the adapter again and the adapter is
                        // reattached each time, so every frame rebinds all rows.
                        liveBroadcastChatAdapter.setList(chatBeanList);
                        recyclerView.setAdapter(liveBroadcastChatAdapter);
                        // Scrolls to the last index: with 5 messages it goes to position 4.
                        recyclerView.scrollToPosition(liveBroadcastChatAdapter.getItemCount()-1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onClose(int code, String reason) {

                }
            });
        } catch (WebSocketException e) {
            // A failed connect is only logged; nothing retries it, so sendMessage then drops all
            // outgoing text.
            e.printStackTrace();
        }
    }

    // 发送消息
    private void sendMessage(String mContent) {
        // Text entered while the socket is closed is discarded without notice.
        if (mConnect.isConnected()) {
            mConnect.sendTextMessage(mContent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mConnect is non-null here, because connect assigns a new connection before it tries to
        // connect.
        mConnect.disconnect();
    }

    class myOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Raw coordinates are screen-relative, not relative to the heart view.
            love.addLoveView(e.getRawX(), e.getRawY());

            return super.onDoubleTap(e);
        }
    }
    /**
     * Posts the stream name to the like endpoint; both callbacks are empty, so the result is
     * ignored.
     */
    public  void goLike(){
        RequestParams requestParams =  new RequestParams();
        requestParams.put("streamName",streamName);
        FinalHttp.post(FinalApi.saveUpInfo, requestParams, new OKCallBack() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }
}
