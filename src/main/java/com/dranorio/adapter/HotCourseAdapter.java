/*
 * Shows hot live courses as cards with a cover image, brief, insert time, author name and a
 * shortened collection count. Taps report the row's position to a listener held in a static field,
 * so one listener serves every instance. It must be registered through
 * setRecyclerViewItemLinsenter before any row is tapped. The course list comes from setList and
 * must be set before the RecyclerView counts items.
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
import com.dranorio.bean.LiveBroadcastListBean;

import java.util.List;

public class HotCourseAdapter extends RecyclerView.Adapter<HotCourseAdapter.MyViewHolder> {
    private Context context;
    private List<LiveBroadcastListBean.DataBean.AliveListBean.ListBean> list;

    /**
     * Static, so registering here replaces the listener for all instances of this adapter.
     */
    public static void setRecyclerViewItemLinsenter(RecyclerViewItemLinsenter recyclerViewItemLinsenter) {
        HotCourseAdapter.recyclerViewItemLinsenter = recyclerViewItemLinsenter;
    }

    public void setList(List<LiveBroadcastListBean.DataBean.AliveListBean.ListBean> list) {
        this.list = list;
    }

    public HotCourseAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the width and height declared on the layout's root in XML
        // are not applied to the row.
        View view = View.inflate(context, R.layout.hot_course_adapter_layout, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {
        myViewHolder.tvUserName.setText(list.get(i).getUser_name());
        myViewHolder.tvCollectNum.setText(changeNum(list.get(i).getCollection_num()));
        myViewHolder.tvTime.setText(list.get(i).getInsert_time());
        myViewHolder.tvBrief.setText(list.get(i).getBrief());
        Glide.with(context).load(list.get(i).getImage()).into(myViewHolder.imgCover);
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports i, the position captured when this row was bound.
                recyclerViewItemLinsenter.getPosition(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static HotCourseAdapter.RecyclerViewItemLinsenter recyclerViewItemLinsenter;

    public interface RecyclerViewItemLinsenter {

        void getPosition(int i);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvBrief;
        private ImageView imgCover;
        private TextView tvTime;
        private TextView tvUserName;
        private TextView tvCollectNum;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.img);
            tvBrief = itemView.findViewById(R.id.tv_brief);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvCollectNum = itemView.findViewById(R.id.tv_collect_num);
            tvUserName = itemView.findViewById(R.id.tv_username);
        }
    }

    /**
     * Shortens a count for display. Counts up to 999 show as they are, and 1000 to 9999 become
     * "999+". From 10000 on, the digits above the last four are kept and "w+" is added, so 25000
     * gives "2w+" and 123456 gives "12w+". Negative numbers fall to the last branch and show
     * unchanged.
     */
    public String changeNum(int num) {
        String str;
        String temp = num + "";
        if (num > 999 && num < 10000) {
            str = "999+";
        } else if (num >= 10000) {
            str = temp.substring(0, temp.length() - 4) + "w+";
        } else {
            str = temp;
        }
        return str;
    }
}
