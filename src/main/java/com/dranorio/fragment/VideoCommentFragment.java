/*
 * Shows the comment list for the object whose id arrives by broadcast, and lets the user post a
 * top-level comment. It also opens a bottom popup with one comment's replies, its like count and a
 * reply box. The LocalReceiver registered in onCreateView stores courseWareId and measuredHeight
 * from each "fragment_home_left" broadcast and calls initData, which fetches the list and binds
 * the main RecyclerView. Posting a comment, closing the popup and the adapter's refresh callback
 * all reload through initData. Each time the popup opens, initCommentDialogView and
 * initCommentDialogData overwrite the fields it uses, and chileComment appends replies into them.
 */
package com.dranorio.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranorio.R;
import com.dranorio.adapter.VideoCommentFragmentAdapter;
import com.dranorio.adapter.VideoCommentFragmentDialogAdapter;
import com.dranorio.bean.CommentLikeBean;
import com.dranorio.bean.VideoCommentBean;
import com.dranorio.bean.VideoCommentFragmentBean;
import com.dranorio.customview.CircleImageView;
import com.dranorio.customview.InputTextMsgDialog;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.BroadCastManager;
import com.dranorio.util.T;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

public class VideoCommentFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private RecyclerView dialogRecyclerView;
    private TextView tvIsComment;//暂无评论

    private VideoCommentFragmentAdapter videoCommentFragementAdapter;
    /**
     * Holds the list last loaded by initData. The item-click callback indexes it by adapter
     * position, so it must match what the adapter shows.
     */
    private List<VideoCommentFragmentBean.DataBean.ListBean> list;
    private LinearLayout llComment;//发布评论按钮

    private VideoCommentFragmentDialogAdapter videoCommentFragmentDialogAdapter;
    private TextView tvTime;
    private CircleImageView topImg;
    private TextView tvName;
    private TextView tvComment;
    private TextView tvLikeNum;
    private LinearLayout llLike;
    private LinearLayout dialogLlComment;
    /**
     * Height taken from the broadcast, 0 until one arrives. It is used as the popup height and
     * also handed to the list adapter.
     */
    private int measuredHeight;
    private Dialog dialog;
    /**
     * Id of the object whose comments are shown. Only LocalReceiver sets it, and it is used for
     * top-level comments and for every reload.
     */
    private int courseWareId;//课件的id
    /**
     * Reply list of the comment open in the popup; chileComment appends new replies to it.
     */
    private List<VideoCommentFragmentBean.DataBean.ListBean.ChildCommentBean> childComment;
    private LocalReceiver mReceiver;

    private int likeNum;
    private PopupWindow mPopWindow;
    private String str;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.video_comment_fragment_layout, container, false);
        initView();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("fragment_home_left");
            // The null check stops a second onCreateView on the same instance from registering
            // another receiver; onDestroy unregisters this one.
            if (mReceiver == null) {
                mReceiver = new LocalReceiver();
                BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initClick must run after initView, because it sets a listener on llComment.
        initClick();
        return view;
    }

    public void initView() {
        recyclerView = view.findViewById(R.id.recycler_view);
        tvIsComment = view.findViewById(R.id.tv_iscomment);
        llComment = view.findViewById(R.id.ll_comment);
    }

    /**
     * Requests comments of commentType 2 for objId. A non-empty result gets a new layout manager
     * whose default item params are full width and wrap-content height. An empty result shows the
     * no-comment label.
     */
    public void initData(int objId) {
        RequestParams params = new RequestParams();
        params.put("objId", objId);
        params.put("commentType", 2);
        FinalHttp.post(FinalApi.videoCommentList, params, new OKCallBack<VideoCommentFragmentBean>() {
            @Override
            public void onSuccess(VideoCommentFragmentBean o) {
                list = o.getData().getList();

                if (list.size() > 0) {
                    tvIsComment.setVisibility(View.GONE);
                    LinearLayoutManager manager = new LinearLayoutManager(getActivity()) {
                        @Override
                        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    };
                    manager.setOrientation(OrientationHelper.VERTICAL);
                    recyclerView.setLayoutManager(manager);
                    // Reusing the adapter keeps one instance across reloads. Either way it
                    // receives the new list and the current measuredHeight before it is set on the
                    // RecyclerView.
                    if (videoCommentFragementAdapter != null) {
                        videoCommentFragementAdapter.setList(list);
                        videoCommentFragementAdapter.setMeasuredHeight(measuredHeight);
                        recyclerView.setAdapter(videoCommentFragementAdapter);
                    } else {
                        videoCommentFragementAdapter = new VideoCommentFragmentAdapter(getActivity());
                        videoCommentFragementAdapter.setList(list);
                        videoCommentFragementAdapter.setMeasuredHeight(measuredHeight);
                        recyclerView.setAdapter(videoCommentFragementAdapter);
                    }
                } else {
                    tvIsComment.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                T.s("网络错误");
            }
        });

    }

    public void initClick() {
        // Posting a top-level comment: text sent from the input dialog goes to comment(), which
        // reloads the list on success.
        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputTextMsgDialog inputTextMsgDialog = new InputTextMsgDialog(getActivity(),
                        R.style.dialog_center);
                inputTextMsgDialog.show();
                inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                    @Override
                    public void onTextSend(String msg) {
                        comment(msg);
                    }
                });
            }
        });

        //子评论刷新数据回调
        VideoCommentFragmentAdapter.setRefreshData(new VideoCommentFragmentAdapter.RefreshData() {
            @Override
            public void refresh(String str) {
                int objId = Integer.parseInt(str);
                initData(objId);
            }
        });

        // The clicked position indexes list, the data last loaded by initData, and the matching
        // item is opened in the popup.
        VideoCommentFragmentAdapter.setmRecyclerViewClickLinster(new VideoCommentFragmentAdapter.RecyclerViewClickLinster() {
            @Override
            public void click(int position) {
                VideoCommentFragmentBean.DataBean.ListBean listBean = list.get(position);
                showChileCommentDialog(listBean);
            }
        });


    }

    /**
     * Posts a top-level comment for courseWareId with commentType 2 and no parent id. On success
     * the whole list is fetched again rather than patched locally.
     */
    public void comment(String text) {
        RequestParams params = new RequestParams();
        params.put("objId", courseWareId);
        params.put("commentContent", text);
        params.put("commentType", 2);
        FinalHttp.post(FinalApi.videoComment, params, new OKCallBack<VideoCommentBean>() {
            @Override
            public void onSuccess(VideoCommentBean o) {
                boolean success = o.isSuccess();

                if (success) {

                    VideoCommentBean.DataBean data = o.getData();

                    initData(courseWareId);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                T.s("网络错误");
            }
        });
    }

    public void showChileCommentDialog(VideoCommentFragmentBean.DataBean.ListBean listBean) {
        // This local view shadows the field, so the fragment's root view is untouched. Its
        // children are bound and filled before the PopupWindow is built around it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.video_comment_dialog_layout, null);
        initCommentDialogView(view);
        initCommentDialogData(listBean);
        // The popup is full width, measuredHeight tall (the value from the last broadcast) and
        // focusable, so it takes key input.
        mPopWindow = new PopupWindow(view,
                FrameLayout.LayoutParams.MATCH_PARENT, measuredHeight, true);
        //添加弹出、弹入的动画
        mPopWindow.setContentView(view);
        // Slides in from the bottom: the Y offset goes from 1 to 0 times the parent's height. For
        // a parent 800 px tall that is 800 px down to 0, over 200 ms with acceleration.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        mPopWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        view.startAnimation(animation);
        // Shown at the bottom of the window that holds recyclerView.
        mPopWindow.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the popup reloads the list, so replies and like counts changed inside it
                // appear in the main list.
                initData(courseWareId);
            }
        });
    }

    /**
     * Binds the popup's views into fields. Each opening overwrites them, so they refer to the
     * latest popup.
     */
    public void initCommentDialogView(View view) {
        topImg = view.findViewById(R.id.img_top);
        tvName = view.findViewById(R.id.tv_name);
        tvTime = view.findViewById(R.id.tv_time);
        tvComment = view.findViewById(R.id.tv_comment);
        // The popup's list is kept in its own field, so recyclerView stays on the main list.
        dialogRecyclerView = view.findViewById(R.id.recycler_view);
        dialogLlComment = view.findViewById(R.id.dialog_ll_comment);
        llLike = view.findViewById(R.id.ll_like);
        tvLikeNum = view.findViewById(R.id.tv_like_num);
    }

    public void initCommentDialogData(VideoCommentFragmentBean.DataBean.ListBean listBean) {

        // The same default image covers the loading state, a null URL and a failed load.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_point)//加载成功之前占位图
                .fallback(R.drawable.default_point)//url为空的时候,显示的图片
                .error(R.drawable.default_point);//加载失败显示的图片
        // The image URL is Catans.HOST with the comment's photo path appended.
        Glide.with(getActivity())
                .load(Catans.HOST + listBean.getPhoto())
                .apply(options)
                .into(topImg);

        // Also registered through a static method on the adapter class. When the comment is marked
        // as liked, the number passed in is shown; otherwise the comment's stored like_num is
        // shown.
        VideoCommentFragmentAdapter.setmLikeNumInterFace(new VideoCommentFragmentAdapter.LikeNumInterFace() {
            @Override
            public void likeNum(int num) {
                if (listBean.isLike()) {
                    tvLikeNum.setText(num + "人赞");
                } else {
                    tvLikeNum.setText(listBean.getLike_num() + "人赞");
                }
            }
        });

        tvName.setText(listBean.getCommentator());
        tvTime.setText(listBean.getComment_time());
        tvComment.setText(listBean.getComment_content());

        // Vertical scrolling is turned off for this layout manager, so the reply list does not
        // scroll by itself inside the popup.
        LinearLayoutManager manager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(OrientationHelper.VERTICAL);
        dialogRecyclerView.setLayoutManager(manager);

        // childComment holds what getChildComment returns; chileComment appends to it and binds it
        // again.
        childComment = listBean.getChildComment();
        videoCommentFragmentDialogAdapter = new VideoCommentFragmentDialogAdapter(getActivity());
        videoCommentFragmentDialogAdapter.setChildComment(childComment);
        dialogRecyclerView.setAdapter(videoCommentFragmentDialogAdapter);

        // A reply is posted with this comment's id as the parent and the comment's obj_id as the
        // object.
        dialogLlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputTextMsgDialog inputTextMsgDialog = new InputTextMsgDialog(getActivity(),
                        R.style.dialog_center);
                inputTextMsgDialog.show();
                inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                    @Override
                    public void onTextSend(String msg) {

                        chileComment(msg, listBean.getId(), listBean.getObj_id());
                    }
                });
            }
        });

        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends one like request for this comment's id, and nothing changes on
                // screen until the response arrives.
                RequestParams params = new RequestParams();
                params.put("id", listBean.getId());
                FinalHttp.post(FinalApi.commentLike, params, new OKCallBack<CommentLikeBean>() {
                    @Override
                    public void onSuccess(CommentLikeBean o) {

                        // The like response's data is shown directly as the new count, and kept as
                        // this comment's count.
                        tvLikeNum.setText(o.getData() + "人赞");
                        listBean.setLike_num(o.getData());
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        T.s(getActivity(), "网络错误");
                    }
                });
            }
        });
    }

    /**
     * Posts a reply to the same endpoint as comment(); the parentId sets it apart from a top-level
     * comment. On success a ChildCommentBean is built from the response fields and given the photo
     * stored under Photo in the USER preferences (empty string if none). It is appended to
     * childComment, and the adapter is set again so the popup shows the reply without a reload.
     */
    public void chileComment(String text, int id, String objId) {
        RequestParams params = new RequestParams();
        params.put("objId", objId);
        params.put("parentId", id);
        params.put("commentContent", text);
        params.put("commentType", 2);
        FinalHttp.post(FinalApi.videoComment, params, new OKCallBack<VideoCommentBean>() {
            @Override
            public void onSuccess(VideoCommentBean o) {
                boolean success = o.isSuccess();

                if (success) {
                    VideoCommentBean.DataBean data = o.getData();
                    int not_like_num = data.getNot_like_num();
                    String comment_time = data.getComment_time();
                    int like_num = data.getLike_num();
                    String commentator = data.getCommentator();
                    String obj_id = data.getObj_id();
                    String comment_content = data.getComment_content();
                    int id1 = data.getId();

                    VideoCommentFragmentBean.DataBean.ListBean.ChildCommentBean bean = new VideoCommentFragmentBean.DataBean.ListBean.ChildCommentBean();
                    bean.setNot_like_num(not_like_num);
                    bean.setComment_time(comment_time);
                    bean.setLike_num(like_num);
                    bean.setCommentator(commentator);
                    bean.setObj_id(obj_id);
                    bean.setComment_content(comment_content);
                    bean.setId(id1);
                    bean.setPhoto(getActivity().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("Photo", ""));

                    childComment.add(bean);
                    videoCommentFragmentDialogAdapter.setChildComment(childComment);
                    dialogRecyclerView.setAdapter(videoCommentFragmentDialogAdapter);
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                T.s("网络错误");
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered once in onCreateView; a destroyed fragment no longer hears the broadcasts.
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
    }

    /**
     * Receives "fragment_home_left" broadcasts. Each one sets the shown object id and the popup
     * height, both defaulting to 0 when the extra is missing, then reloads the list for that
     * object.
     */
    class LocalReceiver extends BroadcastReceiver {
        //此方法为广播接收器
        @Override
        public void onReceive(Context context, Intent intent) {
            courseWareId = intent.getIntExtra("courseWareId", 0);
            measuredHeight = intent.getIntExtra("measuredHeight", 0);
            initData(courseWareId);
        }
    }
}
