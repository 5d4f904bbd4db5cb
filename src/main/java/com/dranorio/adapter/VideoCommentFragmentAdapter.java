/*
 * Binds a list of top-level video comments into a RecyclerView and handles the actions on each
 * row: liking, replying and opening a popup that lists one comment's replies. Likes and replies
 * are posted through FinalHttp. A like updates the row label and the bean in place, while a
 * successful reply calls the static RefreshData listener with the video id so the host can reload.
 * The host must call setList and setMeasuredHeight and install the static listeners before rows
 * are bound or tapped. A row tap goes through the static RecyclerViewClickLinster, which
 * VideoCommentFragmentChildAdapter can replace so that the tap reaches showChileCommentDialog for
 * that position.
 */
package com.dranorio.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranorio.R;
import com.dranorio.bean.CommentLikeBean;
import com.dranorio.bean.VideoCommentBean;
import com.dranorio.bean.VideoCommentFragmentBean;
import com.dranorio.customview.CircleImageView;
import com.dranorio.customview.InputTextMsgDialog;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.T;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

public class VideoCommentFragmentAdapter extends RecyclerView.Adapter<VideoCommentFragmentAdapter.MyViewHolder>{

    private Context context;

    /**
     * Static, so one listener serves every instance of this adapter;
     * VideoCommentFragmentChildAdapter replaces it from its own item clicks.
     */
    public static RecyclerViewClickLinster mRecyclerViewClickLinster;
    public static RefreshData mRefreshData;

    private int data;
    private int likeCount;
    private VideoCommentFragmentChildAdapter videoCommentFragmentChildAdapter;

    public static void setmLikeNumInterFace(LikeNumInterFace mLikeNumInterFace) {
        VideoCommentFragmentAdapter.mLikeNumInterFace = mLikeNumInterFace;
    }

    private static LikeNumInterFace mLikeNumInterFace;
    /**
     * Height in pixels given to the reply popup; it stays 0 until setMeasuredHeight is called.
     */
    private int measuredHeight;

    public void setMeasuredHeight(int measuredHeight) {
        this.measuredHeight = measuredHeight;
    }

    public static void setmRecyclerViewClickLinster(RecyclerViewClickLinster mRecyclerViewClickLinster) {
        VideoCommentFragmentAdapter.mRecyclerViewClickLinster = mRecyclerViewClickLinster;
    }

    public RefreshData getRefreshData() {
        return mRefreshData;
    }

    public static void setRefreshData(RefreshData mRefreshData) {
        VideoCommentFragmentAdapter.mRefreshData = mRefreshData;
    }

    /**
     * Held by reference, not copied; the like callback writes like and like_num back into these
     * same beans.
     */
    private List<VideoCommentFragmentBean.DataBean.ListBean> list;

    public void setList(List<VideoCommentFragmentBean.DataBean.ListBean> list) {
        this.list = list;
    }

    public VideoCommentFragmentAdapter(Context context){
        this.context = context;

    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        // Inflated with a null parent, so the layout's root params are dropped and RecyclerView
        // supplies default ones.
        View view = LayoutInflater.from(context).inflate(R.layout.video_comment_fragment_adapter_layout,null);
        // The RecyclerView itself becomes the anchor for showAtLocation, so the popup can only be
        // shown after at least one holder has been created.
        popupAnchor = parent;


        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position){

        // The default drawable shows while the avatar loads and stays if the load fails.
        final RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.default_point)
                .fallback(R.drawable.default_point)
                .error(R.drawable.default_point);

        // Photo paths come back relative and are joined to Catans.HOST.
        Glide.with(context)
                .load(Catans.HOST+list.get(position).getPhoto())
                .apply(requestOptions)
                .into(holder.imgTop);

        holder.tvName.setText(list.get(position).getCommentator());
        holder.tvTime.setText(list.get(position).getComment_time());


        // the transparent two-character prefix acts as an indent for the comment text
        SpannableStringBuilder builder = new SpannableStringBuilder("缩进"+list.get(position).getComment_content());
        ForegroundColorSpan colorSpan=new ForegroundColorSpan(Color.TRANSPARENT);
        builder.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tvComment.setText(builder);
        holder.tvLikeNum.setText(list.get(position).getLike_num()+"人赞");

        // Captured as final so both reply triggers post this comment's id as parentId.
        final int id = list.get(position).getId();

        // Kept in a field rather than a local, so each bind overwrites it and the reply listeners
        // read whatever value the field holds when they run.
        videoId = list.get(position).getObj_id();

        holder.imgComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
               showCommentDialog(id,videoId);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Runs the current static click listener and then reports this comment's like
                // count; both static listeners must be set before any row is tapped.
                mRecyclerViewClickLinster.click(position);
                mLikeNumInterFace.likeNum(list.get(position).getLike_num());
            }
        });
        holder.tvChildComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                showCommentDialog(id,videoId);
            }
        });

        // Registered again on every bind with the same behaviour: the value passed to toId is used
        // as an index into this adapter's list, so it must be a position in it.
        VideoCommentFragmentChildAdapter.setmToVideoCommentFragmentAdapter(new VideoCommentFragmentChildAdapter.ToVideoCommentFragmentAdapter() {
            @Override
            public void toId(int id) {
               showChileCommentDialog(list.get(id));
            }
        });


        holder.llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Only the comment id is sent; the server answers with the new total.
                RequestParams params = new RequestParams();
                params.put("id",list.get(position).getId());

                FinalHttp.post(FinalApi.commentLike, params, new OKCallBack<CommentLikeBean>() {
                    @Override
                    public void onSuccess(CommentLikeBean commentLikeBean){
                        // The server's count replaces the label instead of incrementing locally.
                        // It is also kept in this comment's like_num, which the item click reports
                        // through mLikeNumInterFace.
                        likeCount = commentLikeBean.getData();
                        holder.tvLikeNum.setText(likeCount+"人赞");
                        list.get(position).setLike(true);
                        list.get(position).setLike_num(likeCount);
                    }

                    @Override
                    public void onFailure(Call call, IOException e){
                        // Only a toast is shown; the label and the bean keep their previous
                        // values.
                        T.s(context,"网络错误");
                    }
                });

            }
        });

    }

    @Override
    public int getItemCount(){
        // setList must be called before the adapter is attached, because list starts null.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView imgTop;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvComment;
        private ImageView imgComment;
        private TextView tvChildComment;
        private TextView tvLikeNum;
        private ImageView imgLike;
        private LinearLayout llLike;
        private LinearLayout llComment;



        public MyViewHolder(View view){
            super(view);
            imgTop = (CircleImageView) view.findViewById(R.id.img_top);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvComment = (TextView) view.findViewById(R.id.tv_comment);
            imgComment = (ImageView) view.findViewById(R.id.img_chile_comment);
            tvChildComment = (TextView) view.findViewById(R.id.tv_chile_comment);
            tvLikeNum = (TextView) view.findViewById(R.id.tv_like_num);
            imgLike = (ImageView) view.findViewById(R.id.img_like);

            llLike = (LinearLayout) view.findViewById(R.id.ll_like);
            llComment = (LinearLayout) view.findViewById(R.id.ll_comment);
        }
    }

    public interface RecyclerViewClickLinster{
        void click(int position);
    }

    public interface RefreshData{
        void refresh(String id);
    }

    public interface LikeNumInterFace{
        void likeNum(int likeNum);
    }

    /**
     * Opens a new input dialog on each call; the text it sends is posted through comment as a
     * reply to comment id on video videoId.
     */
    public void showCommentDialog(final int id,final String videoId){
        Dialog mInputTextMsgDialog = new InputTextMsgDialog(context, R.style.dialog_center);
        mInputTextMsgDialog.show();
        ((InputTextMsgDialog) mInputTextMsgDialog).setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg){
                comment(msg,id,videoId);
            }
        });

    }

    /**
     * Posts a reply with objId as the video, parentId as the comment replied to, number as the
     * text and commentType fixed at 2. On success the static RefreshData listener reloads that
     * video's comments, so mRefreshData must already be set. Failure shows a toast.
     */
    public void comment(String number,int id,final String videoId){
        RequestParams params = new RequestParams();
        params.put("objId",videoId);
        params.put("parentId",id);
        params.put("commentContent",number);
        params.put("commentType",2);

        FinalHttp.post(FinalApi.videoComment, params, new OKCallBack<VideoCommentBean>() {
            @Override
            public void onSuccess(VideoCommentBean commentBean){
                   // Any other result is ignored, leaving the list as it is.
                   if(commentBean.isSuccess() == true){
                       mRefreshData.refresh(videoId);
                   }
            }

            @Override
            public void onFailure(Call call, IOException e){
                T.s(context,"网络错误");
            }
        });
    }

    private String videoId;
    private View popupAnchor;
    private View contentView;
    public PopupWindow mPopWindow;
    private LinearLayout llComment;
    private LinearLayout llLike;
    private CircleImageView topImg;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvComment;
    private RecyclerView recyclerView;

    /**
     * Builds a new popup from bean on each call. The views are looked up first so
     * initCommentDialogData has targets to fill. The window is then sized to full width by
     * measuredHeight and slid up from the bottom of popupAnchor.
     */
    public void showChileCommentDialog(VideoCommentFragmentBean.DataBean.ListBean bean){

            contentView = LayoutInflater.from(context).inflate(R.layout.video_comment_dialog_layout,null);

            initCommentDialogView(contentView);
            initCommentDialogData(bean);

            // The last argument makes the window focusable, so it takes key and touch input ahead
            // of the screen behind it.
            mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight, true);
            mPopWindow.setContentView(contentView);
            // Y runs from 1 to 0 times the parent's height, so the content starts one full height
            // below its place and slides up into view over 200 ms, speeding up as it goes.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);

            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);

            mPopWindow.setOutsideTouchable(true);

            // Older platform versions only dismiss on an outside touch when a background drawable
            // is set, so an empty one is given here.
            mPopWindow.setBackgroundDrawable(new BitmapDrawable());
            contentView.startAnimation(animation);

            // Pinned to the bottom of the anchor's window with no offset.
            mPopWindow.showAtLocation(popupAnchor, Gravity.BOTTOM, 0, 0);

            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss(){

                }
            });

    }

    /**
     * Must run before initCommentDialogData, which writes into these fields. They are separate
     * from the row holder's views, even where the ids are the same.
     */
    public void initCommentDialogView(View view){
        topImg = (CircleImageView) view.findViewById(R.id.img_top);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvComment = (TextView) view.findViewById(R.id.tv_comment);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        llComment = (LinearLayout) view.findViewById(R.id.ll_comment);
        llLike = (LinearLayout) view.findViewById(R.id.ll_like);
    }

    public void initCommentDialogData(VideoCommentFragmentBean.DataBean.ListBean bean){
        Glide.with(context).load(Catans.HOST+bean.getPhoto()).into(topImg);
        tvName.setText(bean.getCommentator());
        tvTime.setText(bean.getComment_time());
        tvComment.setText(bean.getComment_content());

        // Reply rows inflated with a null parent have no layout params of their own, so this
        // override gives each one full width and wrapped height.
        LinearLayoutManager manager = new LinearLayoutManager(context){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams(){
              return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);

        // The whole reply list goes to the dialog adapter, which shows every reply instead of the
        // four-row preview in VideoCommentFragmentChildAdapter.
        List<VideoCommentFragmentBean.DataBean.ListBean.ChildCommentBean> list= bean.getChildComment();
        VideoCommentFragmentDialogAdapter adapter = new VideoCommentFragmentDialogAdapter(context);
        adapter.setChildComment(list);
        recyclerView.setAdapter(adapter);
    }

}
