/*
 * Lists the options of a question, each with a numbered label and either a radio button or a
 * checkbox, chosen per item by its answer type. The list is fixed at construction. getView reuses
 * recycled rows through a tag-held holder, so each call sets the visibility of both controls
 * rather than relying on the layout defaults.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.ExamQuestionValue;

import java.util.List;

public class ExamQuestionValueAdapter extends BaseAdapter {
    /**
     * Caches the three child views of one row so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tvQuestion;
        RadioButton rbtnCheck;
        CheckBox cbCheck;
    }

    Context context;
    List<ExamQuestionValue> qvList;

    public ExamQuestionValueAdapter(Context context, List<ExamQuestionValue> qvList) {
        this.context = context;
        this.qvList = qvList;
    }

    @Override
    public int getCount() {
        return qvList.size();
    }

    @Override
    public Object getItem(int position) {
        return qvList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.radio_listview, null);
            holder.tvQuestion = ((TextView) view.findViewById(R.id.tvCase_Question));
            holder.rbtnCheck = ((RadioButton) view.findViewById(R.id.rbtnCk_CaseResult));
            holder.cbCheck = ((CheckBox) view.findViewById(R.id.cbCk_CaseResult));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvQuestion.setVisibility(View.VISIBLE);
        // Numbering is one-based: position 0 with option text "Yes" shows "1.Yes".
        holder.tvQuestion.setText((position + 1) + "." + qvList.get(position).getOptionText());
        // Answer type 2 shows the checkbox and hides the radio button. Other types show the radio
        // button, hide the checkbox and set focus and id on the radio button.
        if (qvList.get(position).getAnswerType() == 2) {
            holder.rbtnCheck.setVisibility(View.GONE);
            holder.cbCheck.setVisibility(View.VISIBLE);
            // With focus turned off, the control does not take focus away from the row, so the
            // list row can still receive item clicks.
            holder.cbCheck.setFocusable(false);
            // The control's id becomes the row position, replacing its layout id; the holder keeps
            // a direct reference, so a reused row still reaches it.
            holder.cbCheck.setId(position);
        } else {
            holder.rbtnCheck.setVisibility(View.VISIBLE);
            holder.cbCheck.setVisibility(View.GONE);
            holder.rbtnCheck.setFocusable(false);
            holder.rbtnCheck.setId(position);
        }
        return view;
    }

}
