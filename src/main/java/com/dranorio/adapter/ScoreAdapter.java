/*
 * Lists integer scores as text rows, one row per list element, and recycles row views through a
 * holder kept in the view tag. The list is the caller's own, so the count and text follow it on
 * each redraw.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorio.R;

import java.util.List;

public class ScoreAdapter extends BaseAdapter {

    Context context;
    List<Integer> scoreList;
    public ScoreAdapter(Context context,List<Integer> scoreList){
        this.context=context;
        this.scoreList=scoreList;
    }

    @Override
    public int getCount() {
        return scoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return scoreList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.listview_txt_item,null);
            holder.tvScore=(TextView)convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // String.valueOf on the boxed Integer gives decimal text, so 85 becomes "85" and a null
        // element shows as "null". The empty-string prefix leaves the text unchanged.
        holder.tvScore.setText(""+String.valueOf(scoreList.get(position)));

        return convertView;
    }

    class ViewHolder{
        TextView tvScore;
    }
}
