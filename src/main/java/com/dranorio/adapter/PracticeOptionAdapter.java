/*
 * Shows the answer options of one practice question and, once an option is picked, marks it right
 * or wrong against a single answer string. The caller passes the options and the answer at
 * construction, then calls setSelectItem with the tapped position and refreshes the list so that
 * getView runs again. Each bind first restores the row's original look and then applies the right
 * or wrong styling. The phone vibrates for half a second whenever a wrong pick, or the revealed
 * right option, is bound.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.Option;

import java.util.List;

/**
 * 描述：练习选项卡
 */
public class PracticeOptionAdapter extends BaseAdapter {

    private List<Option> optionList;
    private Context context;
    /**
     * Position of the picked option. The value -1 means nothing has been picked, which keeps every
     * row in its default look.
     */
    private int selectItem = -1;

    //正确答案
    private String answer;

    public PracticeOptionAdapter(List<Option> optionList, Context context, String answer) {
        this.optionList = optionList;
        this.context = context;
        this.answer = answer;
    }


    @Override
    public int getCount() {
        return optionList.size();
    }

    @Override
    public Object getItem(int i) {
        return optionList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder h = null;
        if (null == view) {
            h = new ViewHolder();
            view = View.inflate(context, R.layout.practice_option_item, null);
            h.tvOption = (TextView) view.findViewById(R.id.tvOption);
            h.imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
            h.llOption = (LinearLayout) view.findViewById(R.id.llOption);
            // The layout's own background and icon are saved once per inflated row, so that each
            // later bind can put them back.
            h.defaultBackground = h.llOption.getBackground();
            h.defaultCheck = h.imgCheck.getDrawable();
            view.setTag(h);
        } else
            h = (ViewHolder) view.getTag();

        h.tvOption.setText(optionList.get(i).getOption());
        // The reset comes before any styling because a recycled row may still carry the right or
        // wrong drawables of the option it showed before.
        h.llOption.setBackgroundDrawable(h.defaultBackground);
        h.imgCheck.setImageDrawable(h.defaultCheck);
        if (i == selectItem) {
            // The option's value is compared with the answer string by equals, so the value must
            // be non-null.
            if (optionList.get(i).getValue().equals(answer)) {//选项正确
                h.llOption.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.option_check_right));
                h.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_check_right));
            } else {
                h.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_check_error));
                h.llOption.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.option_check_error));
                //手机震动
                Vibrator vibrator = (Vibrator) context
                        .getSystemService(Context.VIBRATOR_SERVICE);
                // vibrate takes milliseconds. It runs on every bind of this row, not once per tap.
                vibrator.vibrate(500);
            }
        } else if (selectItem != -1 && optionList.get(i).getValue().equals(answer)) {
            h.llOption.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.option_check_right));
            //手机震动
            Vibrator vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        }
        return view;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;

    }

    class ViewHolder {
        TextView tvOption;
        ImageView imgCheck;
        LinearLayout llOption;
        Drawable defaultBackground;
        Drawable defaultCheck;

    }
}
