/*
 * Lists practice levels in a ListView and opens the Practice activity when an unlocked level is
 * tapped. Each row shows the level name with an open or closed lock background and white or gray
 * text, chosen by isOpen. The click listener checks isOpen again at tap time, so a locked level
 * ignores the tap and an open one starts Practice with its level value in the "Level" extra.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.activity.Practice;
import com.dranorio.bean.PracticeLevelBean;

import java.util.List;

public class PracticeLevelAdapter extends BaseAdapter{
    private Context context;
    private List<PracticeLevelBean> pbList;

    public PracticeLevelAdapter(Context context, List<PracticeLevelBean> pbList){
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its two views looked up only when nothing is recycled; otherwise
        // the holder in the tag is reused.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.practice_level_item, null);
            holder.ll = convertView.findViewById(R.id.llPrimary);
            holder.tv = convertView.findViewById(R.id.tvPrimary);
            convertView.setTag(holder);
        }
        else  {
            holder =(ViewHolder) convertView.getTag();
        }
        holder.tv.setText(pbList.get(position).getName());
        // Both branches set the background and the text colour, so a recycled row does not keep
        // the lock state of the level it showed before.
        if(pbList.get(position).isOpen()){
            holder.ll.setBackground(context.getResources().getDrawable(R.drawable.lock_open));
            holder.tv.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            holder.ll.setBackground(context.getResources().getDrawable(R.drawable.lock_close));
            holder.tv.setTextColor(context.getResources().getColor(R.color.gray));
        }
        // The listener is replaced on every bind so the position it captures matches the level
        // this row now shows.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read when the tap happens, so the bean's open flag at that moment
                // decides, even if it changed after the row was bound.
                if(pbList.get(position).isOpen()) {
                    Intent intent = new Intent(context, Practice.class);
                    intent.putExtra("Level", pbList.get(position).getLevel());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class ViewHolder{
        LinearLayout ll;
        TextView tv;
    }
}
