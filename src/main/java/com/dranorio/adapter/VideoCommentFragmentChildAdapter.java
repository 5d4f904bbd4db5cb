/*
 * Shows a short preview of a comment's replies: the first three as name and text, the fourth as a
 * more label, and nothing for the rest. Clicking a preview row does nothing at once. Instead it
 * swaps VideoCommentFragmentAdapter's static row-click listener for one that forwards the tapped
 * parent position to the static ToVideoCommentFragmentAdapter callback, which the parent adapter
 * sets to open the reply popup.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.VideoCommentFragmentBean;

import java.util.List;

public class VideoCommentFragmentChildAdapter extends RecyclerView.Adapter<VideoCommentFragmentChildAdapter.MyViewHolder>{

    private Context context;
    /**
     * Static and shared by all instances; VideoCommentFragmentAdapter sets it while binding its
     * rows.
     */
    public static ToVideoCommentFragmentAdapter mToVideoCommentFragmentAdapter;
    public static RecyclerViewClickLinster mRecyclerViewClickLinster;

    public static void setmToVideoCommentFragmentAdapter(ToVideoCommentFragmentAdapter mToVideoCommentFragmentAdapter){
        VideoCommentFragmentChildAdapter.mToVideoCommentFragmentAdapter = mToVideoCommentFragmentAdapter;
    }

    /**
     * An instance method that writes a static field, so the last call from any instance wins.
     */
    public void setmRecyclerViewClickLinster(RecyclerViewClickLinster mRecyclerViewClickLinster){
        VideoCommentFragmentChildAdapter.mRecyclerViewClickLinster = mRecyclerViewClickLinster;
    }

    private List<VideoCommentFragmentBean.DataBean.ListBean.ChildCommentBean> list;

    public void setChildComment(List<VideoCommentFragmentBean.DataBean.ListBean.ChildCommentBean> list){
        this.list = list;
    }

    public VideoCommentFragmentChildAdapter(Context context){
        this.context = context;

    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.video_comment_fragment_child_adapter_layout,null);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position){
          // Example with five replies: rows 0 to 2 show name and text, row 3 shows the more label,
          // and row 4 keeps its slot but both of its views are gone.
          if (position < 3){
              holder.tvName.setVisibility(View.VISIBLE);
              holder.tvComment.setVisibility(View.VISIBLE);
              holder.tvName.setText(list.get(position).getCommentator()+":");
              holder.tvComment.setText(list.get(position).getComment_content());
          }else if(position == 3){
              holder.tvName.setVisibility(View.VISIBLE);
              holder.tvComment.setVisibility(View.VISIBLE);
              holder.tvName.setText("查看更多...");
              holder.tvComment.setText("");
          }else{
              // Visibility is set in every branch because holders are recycled; without it, a
              // holder reused from position 4 or later would stay hidden at positions 0 to 3.
              holder.tvName.setVisibility(View.GONE);
              holder.tvComment.setVisibility(View.GONE);
          }

          holder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v){
                  // The new listener's click receives the parent row's position, not this row's,
                  // and mToVideoCommentFragmentAdapter must be set before that parent click
                  // happens.
                  VideoCommentFragmentAdapter.setmRecyclerViewClickLinster(new VideoCommentFragmentAdapter.RecyclerViewClickLinster() {
                      @Override
                      public void click(int id) {
                          mToVideoCommentFragmentAdapter.toId(id);
                      }
                  });
              }
          });

    }

    @Override
    public int getItemCount(){
        // Counts every reply, including the rows hidden from position 4 on.
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
         private TextView tvName;
         private TextView tvComment;

        public MyViewHolder(View view){
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvComment = (TextView) view.findViewById(R.id.tv_comment);
        }
    }

    public interface RecyclerViewClickLinster{
        void click(int position);
    }

    public interface ToVideoCommentFragmentAdapter{
        void toId(int position);
    }

}
