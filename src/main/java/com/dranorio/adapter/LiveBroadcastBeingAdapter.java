/*
 * Binds live-stream list entries to RecyclerView cards. Each card shows a cover image, room name,
 * host name, stream name and a shortened heat count. Taps go to one static listener, which every
 * instance shares and which receives the tapped position. That listener has to be set through the
 * static setter before any card is tapped, because the click handler calls it directly.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.bean.LiveBroadcastListBean;

import java.util.List;

/**
 * @描述 在线直播列表适配器
 */
public class LiveBroadcastBeingAdapter extends RecyclerView.Adapter<LiveBroadcastBeingAdapter.MyViewHolder> {
    private Context context;
    private List<LiveBroadcastListBean.DataBean.AliveListBean.ListBean> onLineList;
    /**
     * Because this field is static, the last listener set replaces the one used by every instance
     * of this adapter.
     */
    public static LiveBroadcastItemClickLinster liveBroadcastItemClickLinster;

    public static void setLiveBroadcastItemClickLinster(LiveBroadcastItemClickLinster liveBroadcastItemClickLinster) {
        LiveBroadcastBeingAdapter.liveBroadcastItemClickLinster = liveBroadcastItemClickLinster;
    }

    public LiveBroadcastBeingAdapter(List<LiveBroadcastListBean.DataBean.AliveListBean.ListBean> onLineList, Context context) {
        this.onLineList = onLineList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_broadcast_being_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The cover is sized from the current display width on each bind: half the screen wide and
        // half that tall. For example, a 1080-pixel-wide display gives a 540 by 270 image.
        WindowManager wm= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = holder.img.getLayoutParams();
        layoutParams.width = width/2;
        layoutParams.height =layoutParams.width/2;
        holder.tvTitle.setText(onLineList.get(position).getRoomName());
        Glide.with(context).load(onLineList.get(position).getImage()).into(holder.img);
        // The listener is reassigned on every bind and captures this bind's position, so a
        // recycled card reports the row it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveBroadcastItemClickLinster.click(position);
            }
        });
        holder.tvLiveBroadcastName.setText(onLineList.get(position).getRealName());
        // Appending an empty string turns the value into a String before it is passed to setText.
        holder.tvLiveBroadcastNum.setText(onLineList.get(position).getStreamName()+"");
        holder.tvLikeNum.setText(changeNum(onLineList.get(position).getThisHot()));
    }

    @Override
    public int getItemCount() {
        return onLineList.size();
    }

    //点赞数大于999转换成大于999 上万+
    public String changeNum(int like_num){
        // Formats a like count. Counts below 1000 are shown as they are, and 1000 to 9999 becomes
        // "999+". For 10000 or more, the last four digits are dropped and "w+" is added, so 123456
        // becomes "12w+". Negative counts fall through unchanged.
        String result = like_num + "";
        if (like_num > 999 && like_num < 10000){
            result = "999+";
        } else if(like_num >= 10000){
            result = result.substring(0, result.length() - 4) + "w+";
        }
        return result;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;
        private final ImageView img;
        private final TextView tvLiveBroadcastName;
        private final TextView tvLikeNum;
        private final TextView tvLiveBroadcastNum;
        private ImageView imgIsFree;

        public MyViewHolder(View view) {
            super(view);
            tvTitle =  (TextView) view.findViewById(R.id.tv_title);
            img  = (ImageView) view.findViewById(R.id.img);
            tvLiveBroadcastName = (TextView) view.findViewById(R.id.tv_live_broadcast_name);
            tvLikeNum = (TextView) view.findViewById(R.id.tv_like_num);
            tvLiveBroadcastNum = (TextView) view.findViewById(R.id.tv_live_broadcast_num);
            imgIsFree = (ImageView) view.findViewById(R.id.img_isfree);
        }
    }

    public interface LiveBroadcastItemClickLinster{
        public void click(int postion);
    }
}
