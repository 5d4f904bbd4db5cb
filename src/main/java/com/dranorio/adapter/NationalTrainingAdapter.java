/*
 * Shows a list of strings in a RecyclerView, one listview_item_txt row per string. setList swaps
 * in the whole list at once.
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

import java.util.List;

/**
 * One text row per rule of the national competition.
 */
public class NationalTrainingAdapter extends RecyclerView.Adapter<NationalTrainingAdapter.MyViewHolder> {
    private final Context context;
    /**
     * Null until setList is called. getItemCount reports 0 for null, so no row is bound before
     * data arrives.
     */
    private List<String> list;

    public NationalTrainingAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<String> list) {
        this.list = list;
        // Redraws every row, since nothing tracks which entries changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with the parent for layout params but not attached, so the RecyclerView adds
        // the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.listview_item_txt, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.tvContent.setText(list.get(i));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvContent;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout must contain a TextView with the id tvContent.
            tvContent = itemView.findViewById(R.id.tvContent);
        }
    }
}
