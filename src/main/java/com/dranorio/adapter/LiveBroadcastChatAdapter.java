/*
 * Binds chat messages to RecyclerView rows, each showing a user name and the message text. The
 * list starts null and is supplied through setList, which has to happen before the adapter is
 * counted or bound. setList only swaps the reference, so the owner triggers any refresh itself.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.LiveBroadcastChatBean;

import java.util.List;

public class LiveBroadcastChatAdapter extends RecyclerView.Adapter<LiveBroadcastChatAdapter.MyViewHolder> {
    private Context context;
    private List<LiveBroadcastChatBean> list;

    /**
     * Replaces the reference without calling notifyDataSetChanged, so the RecyclerView is not told
     * that the rows changed.
     */
    public void setList(List<LiveBroadcastChatBean> list) {
        this.list = list;
    }

    public LiveBroadcastChatAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.live_broadcast_chat_adapter_layout, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvUserName.setText(list.get(position).getUserName());
        holder.tvContent.setText(list.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvUserName;
        private final TextView tvContent;

        public MyViewHolder(View view) {
            super(view);
            tvUserName = (TextView) view.findViewById(R.id.tv_username);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
        }
    }
}
