/*
 * Binds live-broadcast search results to RecyclerView cards that show the room title, cover image,
 * host name, stream name and a popularity count. Callers must pass data through setList before the
 * RecyclerView asks for the count, because list starts as null. Taps are reported by position to a
 * listener held in a static field, so one listener serves every instance and must be set through
 * the static setter before any card is tapped.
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
import com.dranorio.bean.LiveBroadcastSearchBean;

import java.util.List;

public class SearchReserveLiveBroadcastAdapter extends RecyclerView.Adapter<SearchReserveLiveBroadcastAdapter.MyViewHolder> {

    private Context context;
    /**
     * Because the field is static, it is shared by all instances of this adapter, and each call to
     * the setter replaces it for all of them.
     */
    private static LiveBroadcastItemClickLinster liveBroadcastItemClickLinster;

    public static void setLiveBroadcastItemClickLinster(LiveBroadcastItemClickLinster liveBroadcastItemClickLinster) {
        SearchReserveLiveBroadcastAdapter.liveBroadcastItemClickLinster = liveBroadcastItemClickLinster;
    }

    private List<LiveBroadcastSearchBean.DataBean.ListBean> list;

    /**
     * Stores the reference as given, so the RecyclerView shows the new data only after the caller
     * notifies the adapter of the change.
     */
    public void setList(List<LiveBroadcastSearchBean.DataBean.ListBean> list) {
        this.list = list;
    }

    public SearchReserveLiveBroadcastAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_broadcast_being_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int position) {
        // On a screen 1080 pixels wide, the cover becomes 540 by 270 pixels, and integer division
        // drops any remainder.
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        //根据屏幕宽度设置图片的大小
        ViewGroup.LayoutParams params = myViewHolder.img.getLayoutParams();
        //设置图片的宽度为屏幕的一半
        params.width = width / 2;
        //设置图片的高度为宽度的一半
        params.height = params.width / 2;

        myViewHolder.tvTitle.setText(list.get(position).getRoomName());
        Glide.with(context).load(list.get(position).getImage()).into(myViewHolder.img);
        // The position is captured at bind time, so the listener receives the index the row had
        // when it was last bound.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveBroadcastItemClickLinster.click(position);
            }
        });

        myViewHolder.tvLiveBroadcastName.setText(list.get(position).getRealName());
        myViewHolder.tvLiveBroadcastNum.setText("" + list.get(position).getStreamName());
        // The hot count gets the "人" suffix, so 12 is shown as "12人".
        myViewHolder.tvLikeNum.setText(list.get(position).getThisHot() + "人");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView img;
        private TextView tvLiveBroadcastName;
        private TextView tvLikeNum;
        private TextView tvLiveBroadcastNum;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            img = (ImageView) itemView.findViewById(R.id.img);
            tvLiveBroadcastName = (TextView) itemView.findViewById(R.id.tv_live_broadcast_name);
            tvLikeNum = (TextView) itemView.findViewById(R.id.tv_like_num);
            tvLiveBroadcastNum = (TextView) itemView.findViewById(R.id.tv_live_broadcast_num);
        }

    }

    public interface LiveBroadcastItemClickLinster {
        void click(int position);
    }
}
