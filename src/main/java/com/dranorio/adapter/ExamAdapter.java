/*
 * Lists the options of a question and highlights one chosen option. selectItem holds the chosen
 * position, with -1 meaning none. getView gives that row's check image background and text the
 * highlight colour; other rows get a white background, black text and the unchecked icon.
 * setSelectItem only stores the index, so the highlight moves once rows are redrawn, for example
 * after notifyDataSetChanged.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.PreheatBean;

import java.util.List;

public class ExamAdapter extends BaseAdapter {
    private Context context;
    private List<PreheatBean> pbList;
    /**
     * -1 matches no position, so every row starts unselected.
     */
    private int selectItem = -1;
    public ExamAdapter(Context context, List<PreheatBean> pbList) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        viewHolder holder = null;
        if(convertView == null){
            holder = new viewHolder();
            view = View.inflate(context, R.layout.exam_item, null);
            holder.tvOption = (TextView) view.findViewById(R.id.tvOption);
            holder.imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (viewHolder) view.getTag();
        }
        // For example, after setSelectItem(2) and a redraw, only row 2 takes this branch.
        if(position == selectItem){//选项被点击
            // This branch sets no image, so the selected row keeps whatever drawable its ImageView
            // already shows.
            holder.imgCheck.setBackgroundColor(Color.parseColor("#FF7F00"));
            holder.tvOption.setTextColor(Color.parseColor("#FF7F00"));
        }else{
            holder.imgCheck.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tvOption.setTextColor(Color.parseColor("#000000"));
            holder.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_nocheck));
        }
        holder.tvOption.setText(pbList.get(position).getOption_Title());
        return view;
    }
    /**
     * Stores the index without redrawing or range checking; a value past the end matches no row,
     * so nothing is highlighted.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
    private class viewHolder{
        TextView tvOption;
        ImageView imgCheck;
    }
}
