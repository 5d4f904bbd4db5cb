/*
 * Draws a quiz answer sheet as numbered cells, one per question, showing whether each question is
 * answered, which one is current and which are marked. The caller must set the entry list, the
 * mark list and the current index before the grid binds. list and signList are read at the same
 * position, so signList needs at least as many entries as list. Each cell shows its 1-based
 * question number, not the entry text.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranorio.R;

import java.util.List;

/**
 * 描述：展示题目答案对话框视图的适配器
 */

public class QuestionDialogAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    private List<Boolean> signList;
    /**
     * Zero-based index of the question being viewed. It defaults to 0, so the first cell is red
     * until this is set.
     */
    private int currentQuestion;

    public void setCurrentQuestion(int currentQuestion) {
        this.currentQuestion = currentQuestion;
    }

    public void setSignList(List<Boolean> signList) {
        this.signList = signList;
    }

    public QuestionDialogAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder h = null;
        if (null == view) {
            h = new ViewHolder();
            view = View.inflate(context, R.layout.question_dialog_item_layout, null);
            h.tvOption = (TextView) view.findViewById(R.id.tvquestion);
            h.relative = view.findViewById(R.id.relative);
            h.signImg = view.findViewById(R.id.sign_img);
            view.setTag(h);
        } else
            h = (ViewHolder) view.getTag();
        //答案
        String answer = list.get(position).substring(list.get(position).length() - 2, list.get(position).length());
        //当没选答案时
        if (answer.contains("0")) {
            // Reached when the last two characters of the entry contain "0", which marks no
            // answer. Each entry must be at least two characters long, or substring throws. An
            // entry ending in "B0" takes this gray branch, while one ending in "AB" gets the white
            // text and filled background below.
            h.tvOption.setTextColor(context.getResources().getColor(R.color.gray));
            h.relative.setBackground(context.getResources().getDrawable(R.drawable.circle_blue_shape));
        } else {
            h.tvOption.setTextColor(Color.WHITE);
            // The red current-question background set next replaces either background chosen here,
            // while the text color chosen here stays.
            h.relative.setBackground(context.getResources().getDrawable(R.drawable.shape_fillet_blue));
        }
        //当前题目颜色状态
        if (position == currentQuestion)
            h.relative.setBackground(context.getResources().getDrawable(R.drawable.shape_fillet_red));
        //标记问题状态
        if (signList.get(position)) {
            h.signImg.setVisibility(View.VISIBLE);
        } else
            h.signImg.setVisibility(View.GONE);

        // Concatenating with an empty string turns the number into text, because setText with a
        // bare int would be read as a resource id. Position 0 shows "1".
        h.tvOption.setText("" + (position + 1));
        return view;
    }

    class ViewHolder {
        TextView tvOption;
        RelativeLayout relative;
        private ImageView signImg;

    }
}
