/*
 * Binds the entries nested under one footprint group, each row showing an entry's title and insert
 * time. The list is supplied through setList after construction and must be set before the
 * RecyclerView asks for the item count. The group adapter sets it when a group is expanded.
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
import com.dranorio.bean.FootPrintRecyclerBean;

import java.util.List;

public class FootPrintChildRecyclerAdapter extends RecyclerView.Adapter<FootPrintChildRecyclerAdapter.MyViewHolder> {
    private Context context;
    private List<FootPrintRecyclerBean.DataBean.ListBean> list;

    public void setList(List<FootPrintRecyclerBean.DataBean.ListBean> list) {
        this.list = list;
    }

    public FootPrintChildRecyclerAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching gives the row layout params from the
        // RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.foot_print_child_recycler_adapter_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.tvContent.setText(list.get(i).getTitle());
        myViewHolder.tvTime.setText(list.get(i).getInsert_time());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the two text views of a row, looked up once when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView tvContent;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.foot_print_child_adapter_textview_name);
            tvTime = itemView.findViewById(R.id.foot_print_child_adapter_textview_time);
        }
    }
}
