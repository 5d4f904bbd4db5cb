/*
 * Lists every reply of one comment inside the reply popup, each with its avatar, name and text;
 * VideoCommentFragmentAdapter fills it from the chosen comment's child list.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranorio.R;
import com.dranorio.bean.VideoCommentFragmentBean;
import com.dranorio.customview.CircleImageView;
import com.dranorio.okhttp.Catans;

import java.util.List;

public class VideoCommentFragmentDialogAdapter extends RecyclerView.Adapter<VideoCommentFragmentDialogAdapter.MyViewHolder>{

    private Context context;

    private List<VideoCommentFragmentBean.DataBean.ListBean.ChildCommentBean> childComment;

    /**
     * Must be called before the adapter is attached; the list starts null and is read on every
     * count and bind.
     */
    public void setChildComment(List<VideoCommentFragmentBean.DataBean.ListBean.ChildCommentBean> childComment){
        this.childComment = childComment;
    }

    public VideoCommentFragmentDialogAdapter(Context context){
        this.context = context;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.video_comment_dialog_adapter_layout,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position){
        // Same avatar setup as the top-level rows: the relative photo path is joined to
        // Catans.HOST, and the default drawable shows while loading or after a failed load.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.default_point)
                .fallback(R.drawable.default_point)
                .error(R.drawable.default_point);
        Glide.with(context)
                .load(Catans.HOST+childComment.get(position).getPhoto())
                .apply(requestOptions)
                .into(holder.imgTop);

        holder.tvName.setText(childComment.get(position).getCommentator());
        holder.tvComment.setText(childComment.get(position).getComment_content());
    }

    @Override
    public int getItemCount(){
        // One row per reply, with no cap on the number shown.
        return childComment.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView imgTop;
        private TextView tvName;
        private TextView tvComment;

        public MyViewHolder(View view){
            super(view);
            imgTop = (CircleImageView) view.findViewById(R.id.img_top);
            tvName = (TextView)view.findViewById(R.id.tv_name);
            tvComment = (TextView) view.findViewById(R.id.tv_comment);
        }
    }

}
