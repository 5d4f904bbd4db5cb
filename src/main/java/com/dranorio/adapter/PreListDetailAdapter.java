/*
 * Renders a detail page in a RecyclerView as a sequence of text and image blocks, one per content
 * entry. setList must be called before the view binds, since getItemCount reads the list directly.
 * Each bind shows either the text view or the image view, depending on the entry's type. An image
 * entry loads from the server host plus its value through Glide and opens the ImagesLook viewer
 * when tapped.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.bean.PreListDetailBean;
import com.dranorio.customview.ImagesLook;
import com.dranorio.okhttp.Catans;

import java.util.ArrayList;
import java.util.List;

public class PreListDetailAdapter extends RecyclerView.Adapter<PreListDetailAdapter.MyViewHolder> {

    private Context context;
    private List<PreListDetailBean.DataBean.ContentBean> list;

    public PreListDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is stored by reference, and notifying the adapter after a change is left to the
     * caller.
     */
    public void setList(List<PreListDetailBean.DataBean.ContentBean> list) {
        this.list = list;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgCover;
        private TextView tvContent;

        public MyViewHolder(View view) {
            super(view);
            imgCover = view.findViewById(R.id.img_cover);
            tvContent = view.findViewById(R.id.tv_content);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.pre_list_detail_adapter_layout, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Type strings are matched exactly. An entry of any other type changes neither view, so
        // the row keeps whatever a recycled holder last showed.
        if (list.get(position).getType().equals("text")) {
            holder.imgCover.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(list.get(position).getValue());
        } else if (list.get(position).getType().equals("image")) {
            holder.imgCover.setVisibility(View.VISIBLE);
            holder.tvContent.setVisibility(View.GONE);
            // Glide loads the host-prefixed URL, while the viewer below is handed the bare value.
            Glide.with(context).load(Catans.HOST + list.get(position).getValue()).into(holder.imgCover);
            // These are final so the click listener below can capture them. The viewer gets a
            // one-item list, opened at its only entry.
            final ArrayList<String> strings = new ArrayList<>();
            strings.clear();
            strings.add(list.get(position).getValue());

            holder.imgCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImagesLook
                            .getInstance()
                            .show(context, holder.imgCover, strings, 0);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Throws a NullPointerException if setList was never called.
        return list.size();
    }

}
