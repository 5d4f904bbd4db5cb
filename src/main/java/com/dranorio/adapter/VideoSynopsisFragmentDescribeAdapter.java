/*
 * Renders each description entry of a lecturer as a text paragraph with a visual first-line
 * indent. Two prefix characters are prepended to each value and coloured transparent, so they take
 * up width but are not seen. The list is supplied through setDescribe and must be set before the
 * adapter is attached.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.VideoDetailBean;

import java.util.List;

public class VideoSynopsisFragmentDescribeAdapter extends RecyclerView.Adapter<VideoSynopsisFragmentDescribeAdapter.MyViewHolder> {
    private Context context;

    private List<VideoDetailBean.DataBean.LecturersBean.DescribeBean> describe;

    public void setDescribe(List<VideoDetailBean.DataBean.LecturersBean.DescribeBean> describe) {
        this.describe = describe;
    }


    public VideoSynopsisFragmentDescribeAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_synopsis_fragment_descruibe_adapter_layout, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
         // The two-character prefix is there only to reserve indent width before the entry's
         // value.
         SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("缩进"+describe.get(position).getValue());
        // Span 0..2 covers exactly the two prefix characters, leaving the real text in its normal
        // colour. INCLUSIVE_EXCLUSIVE means text inserted at the start would be hidden too, but
        // text inserted at the end would not.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.TRANSPARENT)
                , 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.tvContent.setText(spannableStringBuilder);
    }

    @Override
    public int getItemCount() {
        // Throws if setDescribe has not been called, because the list is read without a null
        // check.
        return describe.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvContent;

        public MyViewHolder(View view) {
            super(view);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
