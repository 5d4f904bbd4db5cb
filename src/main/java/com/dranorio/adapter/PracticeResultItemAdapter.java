/*
 * Lists the options of an answered question for review, coloring each one by comparing its option
 * id with the user's answer and with the right answer. Each row uses only the text view of the
 * shared option layout. The background is set on every bind, so a recycled row never keeps a stale
 * color.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.PracticeBean;

import java.util.List;

public class PracticeResultItemAdapter extends BaseAdapter {
    Context context;
    List<PracticeBean> pbList;

    public PracticeResultItemAdapter(Context context, List<PracticeBean> pbList) {
        this.context = context;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder h = null;
        if (null == view) {
            h = new ViewHolder();
            view = View.inflate(context, R.layout.practice_option_item, null);
            h.tv = (TextView) view.findViewById(R.id.tvOption);

            view.setTag(h);
        } else
            h = (ViewHolder) view.getTag();
        h.tv.setText(pbList.get(i).getOptionValue());

        // There are three backgrounds: option_bg2 for the right answer whether picked or not,
        // option_bg3 for a wrong pick, and option_bg1 for the rest. With right answer 3 and my
        // answer 2, option 2 gets bg3, option 3 gets bg2, and all others get bg1.
        if (pbList.get(i).getOptionId() == pbList.get(i).getMyAnswer()) {
            if (pbList.get(i).getOptionId() == pbList.get(i).getRightAnswer()) {
                h.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.option_bg2));
            } else {
                h.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.option_bg3));
            }
        }else if(pbList.get(i).getOptionId()==pbList.get(i).getRightAnswer()){
            h.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.option_bg2));
        }else{
            h.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.option_bg1));
        }


        return view;
    }

    class ViewHolder {
        TextView tv;
    }
}
