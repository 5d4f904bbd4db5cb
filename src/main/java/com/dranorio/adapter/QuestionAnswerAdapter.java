/*
 * Lists the answer options of a question, drawing the picked option's text in red and the others
 * in black. The caller passes the options at construction, calls setSelectItem with a position,
 * then refreshes the list. The initial value, -1, leaves every row black.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.QuestionAnswer;

import java.util.List;

/***
 * 回答题的选项适配器
 */

public class QuestionAnswerAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionAnswer> questionAnswerList;
    private int selectItem = -1;
    public QuestionAnswerAdapter(Context context, List<QuestionAnswer> questionAnswerList){
        this.context = context;
        this.questionAnswerList = questionAnswerList;
    }
    @Override
    public int getCount() {
        return questionAnswerList.size();
    }

    @Override
    public Object getItem(int i) {
        return questionAnswerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder h = null;
        if (null == view) {
            h = new ViewHolder();
            view = View.inflate(context, R.layout.question_answer_item, null);
            h.tvAnswer = (TextView) view.findViewById(R.id.tvQuestion_Option);
            view.setTag(h);
        } else
            h = (ViewHolder) view.getTag();
        h.tvAnswer.setText(questionAnswerList.get(i).getOption());
        // Both branches set the color, so a recycled row never keeps the red from a position it
        // showed earlier.
        if (i == selectItem) {
            h.tvAnswer.setTextColor(Color.RED);
        } else {
            h.tvAnswer.setTextColor(Color.BLACK);
        }
        return view;
    }

    /**
     * Stores the position only; rows repaint after the caller notifies the adapter.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;

    }

    class ViewHolder {
        TextView tvAnswer;

    }
}
