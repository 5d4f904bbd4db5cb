/*
 * Shows a question's options as a single-choice list, where the picked option is drawn in orange
 * and the rest in black on white. setPbList must be called before the list asks for its count.
 * Calling setSelectItem and then refreshing moves the highlight. Both branches set every styled
 * property, so recycled rows never keep the look of another position.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.PracticeQuestionBean;

import java.util.List;

public class PreheatAdapter extends BaseAdapter {


    private Context context;
    /**
     * The value -1 means no pick, which leaves every row unhighlighted.
     */
    private int selectItem = -1;
    private List<PracticeQuestionBean.DataBean.QuestionsBean.OptionsBean> pbList;

    public PreheatAdapter(Context context) {
        this.context = context;

    }

    public void setPbList(List<PracticeQuestionBean.DataBean.QuestionsBean.OptionsBean> pbList) {
        this.pbList = pbList;
    }


    @Override
    public int getCount() {
        return pbList.size();
    }

    @Override
    public Object getItem(int i) {
        return pbList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == view) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.preheat_item, null);
            holder.tvOption = (TextView) view.findViewById(R.id.tvOption);
            holder.imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
            holder.llOption = (LinearLayout) view.findViewById(R.id.llOption);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        holder.tvOption.setText(pbList.get(i).getTitle());

        // Only one position can equal selectItem, so at most one row is orange at a time.
        if (i == selectItem) {

            holder.imgCheck.setBackgroundColor(Color.parseColor("#FF7F00"));
            holder.tvOption.setTextColor(Color.parseColor("#FF7F00"));
            holder.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_orange));
        } else {
            holder.imgCheck.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tvOption.setTextColor(Color.parseColor("#000000"));
            holder.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_nocheck));

        }
        holder.tvOption.setText(pbList.get(i).getTitle());

        return view;
    }

    /**
     * Only stores the position; the caller must notify the adapter for the rows to redraw.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;

    }


    class ViewHolder {
        TextView tvOption;
        ImageView imgCheck;
        LinearLayout llOption;

    }
}
