/*
 * Shows live broadcast rows by pairing a cover image URL with a title at the same index in two
 * parallel lists. The row count comes from urls, so titles must have at least as many entries.
 * Each cover is sized to the full screen width with half that height. The name text and small
 * circle image are the same on every row.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.customview.CircleImageView;

import java.util.List;

public class BeingLiveBroadcastAdapter extends RecyclerView.Adapter<BeingLiveBroadcastAdapter.MyViewHolder> {
    private Context context;
    private List<String> urls,titles;

    public BeingLiveBroadcastAdapter(Context context, List<String> urls, List<String> titles) {
        this.context = context;
        this.urls = urls;
        this.titles = titles;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the root layout params in the XML are not resolved
        // against the RecyclerView.
        View view = View.inflate(context, R.layout.being_live_broadcast_adapter_layout, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        //获取屏幕宽度
        WindowManager wm = (WindowManager) context. getSystemService(Context.WINDOW_SERVICE);
        // For example, a 1080 px wide display gives a 1080 by 540 cover.
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = myViewHolder.imgCover.getLayoutParams();
        //封面图片宽度为屏幕宽度，高度为宽度的一半
       layoutParams.width = width;
        layoutParams.height = width/2;

        // Every row shows this same fixed name, whatever its index.
        myViewHolder.tvName.setText("aierhjot");
        myViewHolder.tvTitle.setText(titles.get(i));
        //小圆圈图片
        Glide.with(context).load(R.drawable.default_point2).into(myViewHolder.imgTop);
        //封面图片
        Glide.with(context).load(urls.get(i)).into(myViewHolder.imgCover);
    }

    @Override
    public int getItemCount() {
        // Each index below this count is also used to read titles.
        return urls.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView imgTop;
        private TextView tvName,tvTitle;
        private ImageView imgCover;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgTop = itemView.findViewById(R.id.img_top);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTitle = itemView.findViewById(R.id.tv_title);
            imgCover = itemView.findViewById(R.id.img_cover);
        }
    }
}
