/*
 * Shows course chapters, each with its name and a nested RecyclerView listing that chapter's
 * videos. The pay flag, coin count, course id and type given through the setters are copied into a
 * new VideoChapterFragmentItemAdapter on every bind. They must therefore be set before binding,
 * and a change only shows on rows bound afterwards. setChapters must be given a non-null list
 * before the count is read.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.VideoDetailBean;

import java.util.List;

public class VideoChapterFragmentAdapter extends RecyclerView.Adapter<VideoChapterFragmentAdapter.MyViewHolder>{
    private Context context;
    private List<VideoDetailBean.DataBean.ChaptersBean> chapters;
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

    public VideoChapterFragmentAdapter(Context context) {
        this.context = context;
    }

    public void setChapters(List<VideoDetailBean.DataBean.ChaptersBean> chapters) {
        this.chapters = chapters;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.video_chapter_fragment_adapter_layout, null);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textView.setText(chapters.get(position).getCourseChapterName());
        // Each bind builds a new layout manager and a new inner adapter. This replaces whatever
        // the recycled holder showed for an earlier chapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        holder.recyclerView.setLayoutManager(layoutManager);
        // The inner adapter receives this chapter's video list plus the four shared settings; for
        // example, with type 2 its rows show watch-progress icons.
        VideoChapterFragmentItemAdapter itemAdapter = new VideoChapterFragmentItemAdapter(context);
        itemAdapter.setList(chapters.get(position).getCourseChaterList());
        itemAdapter.setPay(isPay);
        itemAdapter.setCoinNum(coinNum);
        itemAdapter.setCourseId(courseId);
        itemAdapter.setType(type);
        holder.recyclerView.setAdapter(itemAdapter);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    /**
     * Holds the chapter title and the nested list, both looked up once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        private RecyclerView recyclerView;
        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text_view);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        }
    }
}
