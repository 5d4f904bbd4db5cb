/*
 * Shows a ranked list of teams in a RecyclerView, one row per ListBean in the list passed to the
 * constructor. The adapter keeps the caller's list by reference and reads it on every bind, so
 * whoever owns the list must notify the adapter after changing it. onCreateViewHolder inflates a
 * row and MyViewHolder looks up its seven views once; onBindViewHolder then fills the text fields
 * and picks how the rank is shown. Ranks 1 to 3 get a medal drawable as the image background, and
 * any other rank hides the image and shows the number instead.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.OrganiztionShowRankingBean;

import java.util.List;

public class OrganiztionShowRankingAdapter extends RecyclerView.Adapter<OrganiztionShowRankingAdapter.MyViewHolder> {
    private Context context;
    private List<OrganiztionShowRankingBean.DataBean.ListBean> list;

    public OrganiztionShowRankingAdapter(Context context, List<OrganiztionShowRankingBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout parameters on the row's root element in
        // the XML are not applied by this call.
        View view = View.inflate(context, R.layout.organiztion_show_ranking_adapter_layout, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvTeamName.setText(list.get(position).getTeamName());
        holder.tvSchoolName.setText(list.get(position).getSchoolName());
        // Numbers are joined to an empty string so setText receives text; passing a bare int would
        // make setText treat it as a string resource id.
        holder.tvTotalNum.setText("" + list.get(position).getMaxNum());
        holder.tvTeamNum.setText("" + list.get(position).getCurrentNumber());
        holder.tvAverage.setText("" + list.get(position).getScore());
        // reset state left over from a recycled row
        holder.imgRank.setVisibility(View.VISIBLE);
        holder.tvRank.setVisibility(View.GONE);
        // The medal follows the bean's own rank, not the row's place in the list, so a bean with
        // rank 5 shown at position 0 still gets the number 5 rather than the first-place medal.
        if (list.get(position).getRank() == 1) {
            Drawable diw = ResourcesCompat.getDrawable(context.getResources(), R.drawable.thefirst, null);
            holder.imgRank.setBackground(diw);
        } else if (list.get(position).getRank() == 2) {
            Drawable diw = ResourcesCompat.getDrawable(context.getResources(), R.drawable.thesecond, null);
            holder.imgRank.setBackground(diw);
        } else if (list.get(position).getRank() == 3) {
            Drawable diw = ResourcesCompat.getDrawable(context.getResources(), R.drawable.thethree, null);
            holder.imgRank.setBackground(diw);
        } else {
            holder.imgRank.setVisibility(View.GONE);
            holder.tvRank.setVisibility(View.VISIBLE);
            // This text is the bean's own rank, the same value the medal choice above uses.
            holder.tvRank.setText("" + list.get(position).getRank());
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so items the owner adds show up once the adapter is
        // notified.
        return list.size();
    }

    /**
     * Holds the row's views so findViewById runs once per inflated row instead of on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        //团队名称
        private TextView tvTeamName;
        //学校名称
        private TextView tvSchoolName;
        //总人数
        private TextView tvTotalNum;
        //团队人数
        private TextView tvTeamNum;
        //平均分
        private TextView tvAverage;
        //排名图片
        private ImageView imgRank;
        //排名数字
        private TextView tvRank;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTeamName = itemView.findViewById(R.id.tv_team_name);
            tvSchoolName = itemView.findViewById(R.id.tv_school_name);
            tvTotalNum = itemView.findViewById(R.id.tv_total_num);
            tvTeamNum = itemView.findViewById(R.id.tv_team_num);
            tvAverage = itemView.findViewById(R.id.tv_average);
            imgRank = itemView.findViewById(R.id.img_rank);
            tvRank = itemView.findViewById(R.id.tv_rank);
        }
    }
}
