/*
 * Shows collected articles as cards with a title, counts of views, collections and comments, and a
 * cover image loaded with Glide from Catans.HOST plus the item's image path. changeNum shortens
 * the counts. Tapping the rl area opens LiveBroadcastVideoActivity with the item's videoId as
 * courseId. Tapping the row itself calls the optional listener with that same id, but only if the
 * listener was set before the row was bound.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.activity.LiveBroadcastVideoActivity;
import com.dranorio.bean.ArticleBean;
import com.dranorio.okhttp.Catans;

import java.util.List;

public class VideoCollectionFragmentAdapter extends RecyclerView.Adapter<VideoCollectionFragmentAdapter.MyViewHolder> {

    private Context context;
    private List<ArticleBean> list;

    public VideoCollectionFragmentAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<ArticleBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.video_curriculum_adapter_layout, null);

        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.tvTitle.setText(list.get(position).getTitle());
        // The shared card layout has a teacher line, which collection cards always hide.
        holder.tvTeacher.setVisibility(View.GONE);
        holder.tvLookNum.setText(changeNum(list.get(position).getCountView()));
        holder.zanNum.setText(changeNum(list.get(position).getCountCollection()));
        // The third counter shows the comment count.
        holder.tvShare.setText(changeNum(list.get(position).getCountComment()));
        Glide.with(context).load(Catans.HOST+list.get(position).getImg()).into(holder.topImg);
        // The listener is read at bind time, so setting it later only affects rows bound after
        // that. A recycled row bound while no listener is set keeps the click handler it had
        // before.
        if (itemClickLisenter != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickLisenter.onClickLisenter(list.get(position).getVideoId());
                }
            });
        }
        // This handler is attached on every bind, whether or not a listener is set.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LiveBroadcastVideoActivity.class);
                intent.putExtra("courseId",list.get(position).getVideoId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView topImg;
        TextView tvTitle;
        TextView tvTeacher;
        TextView tvLookNum;
        TextView zanNum;
        TextView tvShare;
        RelativeLayout rl;
        public MyViewHolder(View itemView) {
            super(itemView);
            topImg = (ImageView) itemView.findViewById(R.id.img);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvTeacher = (TextView) itemView.findViewById(R.id.article_teacher);
            tvLookNum = (TextView) itemView.findViewById(R.id.text_looknum);
            zanNum = (TextView) itemView.findViewById(R.id.text_zan);
            tvShare = (TextView) itemView.findViewById(R.id.text_fenxiang);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
        }
    }


    //判断数值转换
    public String changeNum(int num) {
        // Values below 1000 print as they are, 1000 to 9999 become 999+, and 10000 or more lose
        // their last four digits and gain w+; for example 12345 becomes 1w+ and 250000 becomes
        // 25w+. Negative values fall through unchanged.
        String numCount = "" + num;
        if (num > 999 && num < 10000) {
            numCount = "999+";

        } else if (num >= 10000) {
            numCount = numCount.substring(0, numCount.length() - 4) + "w+";
        }
        return numCount;
    }


    /**
     * Optional row listener; while it is null, rows bound in that time get no row-level click.
     */
    private ItemClickLisenter itemClickLisenter;

    public void setItemClickLisenter(ItemClickLisenter itemClickLisenter) {
        this.itemClickLisenter = itemClickLisenter;
    }

    /**
     * Receives the tapped item's videoId.
     */
    public interface ItemClickLisenter{
        void onClickLisenter(int articleId);
    }
}
