/*
 * Fills a live ranking list of teams, one row per ListBean, showing team name, school, maximum and
 * current member counts, score and rank. getView inflates a row once, keeps its seven views in a
 * MyViewHolder tag and rebinds every field. Ranks 1 to 3 are shown as medal images with the rank
 * text hidden. Any other rank shows the number and hides the image.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.OrganiztionShowRankingBean;

import java.util.List;

/**
 * 集体考试-----实时排名列表
 * */
public class OrganiztionShowRanking1Adapter extends BaseAdapter {

    private Context context;
    private List<OrganiztionShowRankingBean.DataBean.ListBean> list;
    public OrganiztionShowRanking1Adapter(Context context, List<OrganiztionShowRankingBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        MyViewHolder holder;
        if (convertView == null) {
            holder = new MyViewHolder();
            v = View.inflate(context, R.layout.organiztion_show_ranking_adapter_layout, null);
            holder.imgRank = (ImageView) v.findViewById(R.id.img_rank);
            holder.tvTeamName = (TextView) v.findViewById(R.id.tv_team_name);
            holder.tvSchoolName = (TextView) v.findViewById(R.id.tv_school_name);
            holder.tvTotalNum = (TextView) v.findViewById(R.id.tv_total_num);
            holder.tvTeamNum = (TextView) v.findViewById(R.id.tv_team_num);
            holder.tvAverage = (TextView) v.findViewById(R.id.tv_average);
            holder.tvRank = (TextView) v.findViewById(R.id.tv_rank);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (MyViewHolder) v.getTag();
        }

        holder.tvTeamName.setText(list.get(position).getTeamName());
        holder.tvSchoolName.setText(list.get(position).getSchoolName());
        // String concatenation turns each number into text, so setText gets a CharSequence. An int
        // passed directly would be read as a string resource id.
        holder.tvTotalNum.setText(list.get(position).getMaxNum()+"");
        holder.tvTeamNum.setText(list.get(position).getCurrentNumber()+"");
        holder.tvAverage.setText(list.get(position).getScore()+"");
        int rank = list.get(position).getRank();
        // The rank text is written even for medal ranks, so a recycled row only needs its
        // visibility switched when it later holds rank 4 or beyond.
        holder.tvRank.setText(rank+"");
        if (rank==1) {
            holder.imgRank.setVisibility(View.VISIBLE);
            holder.tvRank.setVisibility(View.GONE);
            // ResourcesCompat.getDrawable with a null theme loads the medal without theme
            // attributes. It is set as the image view's background, not its image source.
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.thefirst,null);
            holder.imgRank.setBackground(drawable);
        } else if (rank == 2) {
            holder.imgRank.setVisibility(View.VISIBLE);
            holder.tvRank.setVisibility(View.GONE);
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.thesecond,null);
            holder.imgRank.setBackground(drawable);

        } else if (rank==3) {
            holder.imgRank.setVisibility(View.VISIBLE);
            holder.tvRank.setVisibility(View.GONE);
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.thethree,null);
            holder.imgRank.setBackground(drawable);

        }else{
            // Example: rank 7, like 0 or any negative value, lands here, showing "7" as text and
            // hiding the image. A medal background left from an earlier use stays on the view but
            // is not visible.
            holder.imgRank.setVisibility(View.GONE);
            holder.tvRank.setVisibility(View.VISIBLE);
        }


        return v;
    }
    /**
     * Its fields are private, yet getView reads them, which Java permits from the enclosing class.
     */
    public class MyViewHolder {
        //排名图片
        private ImageView imgRank;
        //排名
        private TextView tvRank;
        //团名
        private TextView tvTeamName;
        //学校名
        private TextView tvSchoolName;
        //总人数
        private TextView tvTotalNum;
        //当前人数
        private TextView tvTeamNum;
        //平均分
        private TextView tvAverage;

    }
}
