/*
 * Shows a question's options as a single-choice list and, for the picked option, shows right or
 * wrong against the answer string carried by each option bean. setPbList supplies the options, and
 * calling setSelectItem and then refreshing marks a pick. Unpicked rows go back to the row's
 * original background, captured when the row is first inflated, and to the default icon.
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

public class ProveAdapter extends BaseAdapter {


    private List<PreheatBean> pbList;
    private Context context;
    private int selectItem = -1;
    /**
     * Kept as a field, so it refers to the holder of the row bound most recently. It is reassigned
     * at the start of every getView.
     */
    private ViewHolder viewHolder;

    public ProveAdapter(Context context) {
        this.context = context;

    }

    public void setPbList(List<PreheatBean> pbList) {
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
        if (null == view) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.preheat_item, null);
            viewHolder.tvOption = (TextView) view.findViewById(R.id.tvOption);
            viewHolder.imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
            viewHolder.llOption = (LinearLayout) view.findViewById(R.id.llOption);
            // The row's original background, saved once per inflated view and restored in the
            // unpicked branch.
            viewHolder.llOptionBg = viewHolder.llOption.getBackground();
            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        viewHolder.tvOption.setText(pbList.get(i).getOption_Title());
        // Each option carries its own copy of the answer. It must be non-null, because contains is
        // called on it.
        String answer = pbList.get(i).getAnswer();
        if (i == selectItem) {

            // A pick counts as right when its value equals the answer or appears inside it, so an
            // answer holding several values accepts each of them. With answer "AC", options "A"
            // and "C" are right and "B" is wrong.
            if (!pbList.get(i).getOption_Value().equals(answer) && !answer.contains(pbList.get(i).getOption_Value())) {//选项不正确
                viewHolder.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_check_error));
                viewHolder.llOption.setBackground(context.getResources().getDrawable(R.drawable.option_check_error));

            } else {
                viewHolder.llOption.setBackground(context.getResources().getDrawable(R.drawable.option_check_right));
                viewHolder.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_check_right));
            }

        } else {
            // Unpicked rows reset the row background, the icon, its background and the text color.
            viewHolder.llOption.setBackground(viewHolder.llOptionBg);
            viewHolder.imgCheck.setBackgroundColor(Color.parseColor("#FFFFFF"));
            viewHolder.tvOption.setTextColor(Color.parseColor("#000000"));
            viewHolder.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_nocheck));

        }
        viewHolder.tvOption.setText(pbList.get(i).getOption_Title());

        return view;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;

    }


    class ViewHolder {
        TextView tvOption;
        ImageView imgCheck;
        LinearLayout llOption;
        Drawable llOptionBg;

    }
}
