/*
 * Lists past practice attempts in a ListView, one row per PracticeHistoryBean. getView reuses
 * recycled rows through the holder kept in the tag, then rebinds every shown field from the bean
 * at that position. Difficulty is drawn as stars: the second and third star images are set on each
 * bind, while the first star keeps the image it was inflated with.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.PracticeHistoryBean;

import java.util.List;

public class PracticeHistoryAdapter extends BaseAdapter {
    Context context;
    List<PracticeHistoryBean> pbList;

    public PracticeHistoryAdapter(Context context, List<PracticeHistoryBean> pbList){
        this.context = context;
        this.pbList = pbList;
    }

    @Override
    public int getCount() {
        return pbList.size();
    }

    @Override
    public Object getItem(int position) {
        return pbList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not tied to a particular attempt.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views looked up only when no recycled row is given;
        // otherwise the holder stored in the tag is reused.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.practice_history_item, null);
            holder.imgDiff1 = convertView.findViewById(R.id.imgDifficulty1);
            holder.imgDiff2 = convertView.findViewById(R.id.imgDifficulty2);
            holder.imgDiff3 = convertView.findViewById(R.id.imgDifficulty3);
            holder.tvDate = convertView.findViewById(R.id.tvDate);
            holder.tvTime = convertView.findViewById(R.id.tvTime);
            holder.tvScore = convertView.findViewById(R.id.tvScore);
            holder.tvAccuracy = convertView.findViewById(R.id.tvAccuracy);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Difficulty 1 empties stars two and three, 2 fills star two only, and any other value,
        // whether 3 or 0, takes the last branch and fills both.
        if(pbList.get(position).getDifficulty() == 1){
            holder.imgDiff2.setImageDrawable(context.getResources().getDrawable(R.drawable.small_null_star));
            holder.imgDiff3.setImageDrawable(context.getResources().getDrawable(R.drawable.small_null_star));
        }else if(pbList.get(position).getDifficulty() == 2){
            holder.imgDiff2.setImageDrawable(context.getResources().getDrawable(R.drawable.small_star));
            holder.imgDiff3.setImageDrawable(context.getResources().getDrawable(R.drawable.small_null_star));
        }else{
            holder.imgDiff2.setImageDrawable(context.getResources().getDrawable(R.drawable.small_star));
            holder.imgDiff3.setImageDrawable(context.getResources().getDrawable(R.drawable.small_star));
        }
        holder.tvDate.setText(pbList.get(position).getDate());
        holder.tvTime.setText(pbList.get(position).getTime());
        // The score is joined to an empty string so setText gets text instead of treating the
        // number as a resource id.
        holder.tvScore.setText(pbList.get(position).getScore()+"");
        holder.tvAccuracy.setText(pbList.get(position).getAccuracy());
        return convertView;
    }
    /**
     * Holds one row's views so they are looked up once per inflated row.
     */
    class ViewHolder{
        ImageView imgDiff1;
        ImageView imgDiff2;
        ImageView imgDiff3;
        TextView tvDate;
        TextView tvTime;
        TextView tvScore;
        TextView tvAccuracy;
    }
}
