/*
 * Shows quiz answer options and marks the one chosen through setSelectItem as right or wrong
 * against the question's answer. Every other row is reset to its original background and the
 * unchecked icon, so a recycled view carries no leftover marking. item starts at -1, which matches
 * no position, so nothing is marked until a selection is set.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.PreheatBean;

import java.util.List;

public class TestAdapter extends BaseAdapter {

    private Context context;
    private List<PreheatBean> pbList;
    /**
     * Holds the selected row position, or -1 when no option has been chosen.
     */
    private int item = -1;

    public TestAdapter(Context context, List<PreheatBean> pbList) {
        super();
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
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.preheat_item, null);
            holder.tvOption = (TextView) convertView.findViewById(R.id.tvOption);
            holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
            holder.llOption = (LinearLayout) convertView.findViewById(R.id.llOption);
            // The layout's own background is saved when the row is inflated, before any marking
            // changes it, so unselected rows can be restored to it later.
            holder.llOptionBg = holder.llOption.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String strOption = pbList.get(position).getAnswer();
        if (position == item) {
            // An option counts as right when its value equals the answer or is contained in it, so
            // option "B" against answer "AB" is right and several options can be right at once.
            if (pbList.get(position).getOption_Value().equals(strOption) || strOption.contains(pbList.get(position).getOption_Value())) {
                holder.llOption.setBackground(context.getResources().getDrawable(R.drawable.option_check_right));
                holder.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_check_right));
            } else {
                holder.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_check_error));
                holder.llOption.setBackground(context.getResources().getDrawable(R.drawable.option_check_error));
            }
        } else {
            holder.llOption.setBackground(holder.llOptionBg);
            holder.imgCheck.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tvOption.setTextColor(Color.parseColor("#000000"));
            holder.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_nocheck));
        }
        holder.tvOption.setText(pbList.get(position).getOption_Title());

        return convertView;
    }

    /**
     * Stores only the selected position, and rows change when getView next binds them.
     */
    public void setSelectItem(int item) {
        this.item = item;
    }

    class ViewHolder {
        TextView tvOption;
        ImageView imgCheck;
        LinearLayout llOption;
        Drawable llOptionBg;
    }
}
