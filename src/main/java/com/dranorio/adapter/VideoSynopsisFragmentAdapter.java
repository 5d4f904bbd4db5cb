/*
 * Turns a list of recommended videos into RecyclerView rows showing a cover, name, insert time,
 * view count and collection count. Each cover is loaded with Glide from Catans.HOST joined to the
 * entry's image path. Both counts are shortened by changeNum before they are displayed.
 * setRecommendList must be called before the adapter is attached, because getItemCount and
 * onBindViewHolder read the list directly. An item click listener takes effect only for rows bound
 * after it has been set.
 */
package com.dranorio.adapter;

import android.content.Context;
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
import com.dranorio.okhttp.Catans;

import java.util.List;

public class VideoSynopsisFragmentAdapter extends RecyclerView.Adapter<VideoSynopsisFragmentAdapter.MyViewHolder> {
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Backing data for every row; it is null until setRecommendList is called.
     */
    private List<VideoDetailBean.DataBean.RecommendsBean> recommendList;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setRecommendList(List<VideoDetailBean.DataBean.RecommendsBean> recommendList) {
        this.recommendList = recommendList;
    }

    public VideoSynopsisFragmentAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_synopsis_fragment_adapter_layout, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The image URL is built by plain concatenation, so getImage_path must be a path relative
        // to Catans.HOST.
        Glide.with(context).load(Catans.HOST + recommendList.get(position).getImage_path()).into(holder.imgCover);
        holder.tvIntro.setText(recommendList.get(position).getName());
        holder.tvTime.setText(recommendList.get(position).getInsert_time());
        holder.tvLookNum.setText(changeNum(recommendList.get(position).getViewing_num()));
        holder.tvCollectNum.setText(changeNum(recommendList.get(position).getCollection_num()));
        if (onItemClickListener != null) {
            // The listener is attached only when one exists at bind time, so rows bound earlier
            // keep no click handler.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Reports the position captured when the row was bound.
                   onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return recommendList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgCover;
        private TextView tvIntro;
        private TextView tvLookNum;
        private TextView tvCollectNum;
        private TextView tvTime;

        public MyViewHolder(View view) {
            super(view);
            imgCover = (ImageView) view.findViewById(R.id.img_cover);
            tvIntro = (TextView) view.findViewById(R.id.tv_intro);
            tvLookNum = (TextView) view.findViewById(R.id.tv_look_num);
            tvCollectNum = (TextView) view.findViewById(R.id.tv_collect_num);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }
    /**
     * Shortens a count for display: values up to 999 are shown as-is, 1000 to 9999 become "999+",
     * and 10000 or more drop their last four digits and add "w+". For example, 1500 gives "999+",
     * 25000 gives "2" + "w+" = "2w+", and 10000 gives "1w+".
     */
    public String  changeNum(int num){
        String str="";
        str+=num;
        if(999<num&&num<10000){
            str="999+";
        }else if(10000<=num){
            str=str.substring(0,str.length()-4)+"w+";
        }
        return str;
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
