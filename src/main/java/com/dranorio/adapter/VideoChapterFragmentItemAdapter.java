/*
 * Binds one chapter's videos, showing each one's duration, name and state icon, plus a watched
 * marker for type 2, and passes taps to a listener. With type 1 the icon depends only on whether
 * the video is uploaded. With type 2, play_state decides first, and the upload flag only matters
 * for state 1. Each holder records the name's original colours and the marker's visibility when it
 * is created, and binds restore them before applying a state, so a recycled row drops the grey
 * text or shown marker of an earlier item. Taps go to a static listener set through
 * setmRecyclerViewItemLinster and shared by every instance.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.bean.VideoDetailBean;

import java.util.List;

public class VideoChapterFragmentItemAdapter extends RecyclerView.Adapter<VideoChapterFragmentItemAdapter.MyViewHolder>{
    private Context context;
    private List<VideoDetailBean.DataBean.ChaptersBean.CourseChaterListBean> list;

    public void setList(List<VideoDetailBean.DataBean.ChaptersBean.CourseChaterListBean> list) {
        this.list = list;
    }

    private boolean isPay;
    private int coinNum;
    private int courseId;
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public VideoChapterFragmentItemAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.video_chapter_fragment_item_adapter_layout, null);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.tvTime.setText(list.get(position).getDuration());
        holder.tvName.setText(list.get(position).getVideo_name());
        boolean is_upload = list.get(position).isIs_upload();
        // Only types 1 and 2 restyle the row; any other value leaves the icon, colour and marker
        // as they were last set on this holder.
        if (type == 1) {
            holder.tvName.setTextColor(holder.defaultNameColors);
            if (is_upload) { // 可以播放
                Glide.with(context).load(R.drawable.video_can_play).into(holder.imgVideoState);
            } else {
                Glide.with(context).load(R.drawable.video_not_play).into(holder.imgVideoState);
                // Opaque grey name text marks an item that is not uploaded.
                holder.tvName.setTextColor(0xff888888);
            }
        } else if (type == 2) {
            holder.tvName.setTextColor(holder.defaultNameColors);
            holder.imgPlayState.setVisibility(holder.defaultPlayStateVisibility);
            // In type 2, play_state 2 shows the can-play icon and the marker. State 1 shows
            // play_back if the video is uploaded, otherwise the not-play icon with grey text.
            // State 3 shows the not-play icon with grey text. Any other state keeps the restored
            // defaults and whatever icon the holder last loaded.
            if (list.get(position).getPlay_state() == 2) { // 可以播放,已学完
                Glide.with(context).load(R.drawable.video_can_play).into(holder.imgVideoState);
                holder.imgPlayState.setVisibility(View.VISIBLE);
            } else if (list.get(position).getPlay_state() == 1) { // 可以播放,未学完
                if (is_upload) { // 上传了
                    Glide.with(context).load(R.drawable.play_back).into(holder.imgVideoState);
                } else {
                    Glide.with(context).load(R.drawable.video_not_play).into(holder.imgVideoState);
                    holder.tvName.setTextColor(0xff888888);
                }
            } else if (list.get(position).getPlay_state() == 3) { // 不可以播放
                Glide.with(context).load(R.drawable.video_not_play).into(holder.imgVideoState);
                holder.tvName.setTextColor(0xff888888);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the bound item's id, upload flag and play_state. The static listener must
                // be set before any tap, otherwise this call throws a NullPointerException.
                mRecyclerViewItemLinster.itemLinster(list.get(position).getId(), list.get(position).isIs_upload(),list.get(position).getPlay_state());
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvTime;
        private ImageView imgVideoState;
        private ImageView imgPlayState;
        private ColorStateList defaultNameColors;
        private int defaultPlayStateVisibility;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            imgVideoState = (ImageView) itemView.findViewById(R.id.img_01);
            imgPlayState = (ImageView) itemView.findViewById(R.id.img_play_state);
            // Captured once per holder, before any bind changes them, so binds have values to
            // restore.
            defaultNameColors = tvName.getTextColors();
            defaultPlayStateVisibility = imgPlayState.getVisibility();
        }
    }

    /**
     * Because this is static, the listener set most recently by any instance receives taps from
     * rows of every instance.
     */
    public static  RecyclerViewItemLinster mRecyclerViewItemLinster;

    public void setmRecyclerViewItemLinster(RecyclerViewItemLinster mRecyclerViewItemLinster) {
        VideoChapterFragmentItemAdapter.mRecyclerViewItemLinster = mRecyclerViewItemLinster;
    }

    /**
     * Callback for a tapped video, given its id, upload flag and play state.
     */
    public interface RecyclerViewItemLinster{
        void itemLinster(int id, boolean isUpload, int playState);
    }
}
