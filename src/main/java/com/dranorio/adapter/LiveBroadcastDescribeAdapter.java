/*
 * Shows description paragraphs as RecyclerView rows, each starting with a two-character blank
 * indent. The paragraphs come from setDesc, which must be called before the adapter is counted or
 * bound. setDesc does not notify the view of the change.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.LiveBroadcastDetailBean;

import java.util.List;

public class LiveBroadcastDescribeAdapter extends RecyclerView.Adapter<LiveBroadcastDescribeAdapter.MyViewHolder> {
    private Context context;
    private List<LiveBroadcastDetailBean.DataBean.UserAliveBean.DescBean> desc;

    public void setDesc(List<LiveBroadcastDetailBean.DataBean.UserAliveBean.DescBean> desc) {
        this.desc = desc;
    }

    public LiveBroadcastDescribeAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.video_synopsis_fragment_descruibe_adapter_layout, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Two placeholder characters are prepended and then painted transparent from index 0 to 2.
        // They take up width without being visible, so they act as a first-line indent. For
        // example, a value "abc" becomes a five-character string whose first two characters are
        // invisible.
        String content = "缩进"+ desc.get(position).getValue();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
        spannableStringBuilder.setSpan(colorSpan,0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tvDesc.setText(spannableStringBuilder);
    }

    @Override
    public int getItemCount() {
        return desc.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvDesc;

        public MyViewHolder(View view) {
            super(view);
            tvDesc = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
