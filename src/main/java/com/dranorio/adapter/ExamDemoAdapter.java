/*
 * Displays the answer options of one exam question and highlights at most one of them. The caller
 * supplies the options through setPbList and the chosen index through setSelectItem. getView then
 * draws each row from the option title. The row whose position matches the stored index gets
 * orange text and the orange icon, and the others get black text on white with the unchecked icon.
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
import com.dranorio.bean.ExamActivityBean;

import java.util.List;

public class ExamDemoAdapter extends BaseAdapter {
    /**
     * Options shown by the rows; null until setPbList is called, so it must be set before the list
     * view asks getCount.
     */
    private List<ExamActivityBean.DataBean.QuestionsBean.OptionsBean> pbList;

    public void setPbList(List<ExamActivityBean.DataBean.QuestionsBean.OptionsBean> pbList) {
        this.pbList = pbList;
    }

    private Context context;

    public ExamDemoAdapter(Context context) {
        this.context = context;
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
        viewHolder holder;
        final View view;
        if (convertView == null) {
            holder = new viewHolder();
            view = View.inflate(context, R.layout.exam_item, null);
            holder.tvOption = ((TextView) view.findViewById(R.id.tvOption));
            holder.imgCheck = ((ImageView) view.findViewById(R.id.imgCheck));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (viewHolder) convertView.getTag();
        }

        // Both branches set background, text color and icon, so a recycled row never keeps the
        // highlight of the row it showed before.
        if (position == selectItem) {
            holder.imgCheck.setBackgroundColor(Color.parseColor("#FF7F00"));
            holder.tvOption.setTextColor(Color.parseColor("#FF7F00"));
            holder.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_orange));
        } else {
            holder.imgCheck.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tvOption.setTextColor(Color.parseColor("#000000"));
            holder.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_nocheck));

        }
        holder.tvOption.setText(pbList.get(position).getTitle());
        return view;
    }

    private class viewHolder {
        TextView tvOption;
        ImageView imgCheck;
    }

    /**
     * Index of the highlighted option; -1 matches no position, so nothing is highlighted until
     * setSelectItem is called.
     */
    private int selectItem = -1;

    /**
     * Only stores the index; rows change the next time getView runs, such as after
     * notifyDataSetChanged.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

}
