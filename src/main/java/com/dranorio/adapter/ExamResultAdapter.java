/*
 * Shows each question of a result as its one-based number, framed and colored by whether the
 * answer was right. It reuses the fragment_practice row layout. The view holder is kept in a field
 * that each getView call reassigns before use.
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

public class ExamResultAdapter extends BaseAdapter {
    Context context;
    List<PracticeBean> pbList;

    public ExamResultAdapter(Context context, List<PracticeBean> pbList) {
        this.context=context;
        this.pbList=pbList;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.fragment_practice, null);
            holder.tvOption = ((TextView) convertView.findViewById(R.id.tvOption));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position 0 shows "1"; concatenating the empty string turns the number into text.
        holder.tvOption.setText((position + 1) + "");
        // Both branches set the background and the text color, so a recycled row loses its
        // previous styling.
        if (pbList.get(position).isRight()){
            holder.tvOption.setBackground(context.getResources().getDrawable(R.drawable.right_frame));
            holder.tvOption.setTextColor(context.getResources().getColor(R.color.option_right));
        }else {
            holder.tvOption.setBackground(context.getResources().getDrawable(R.drawable.error_frame));
            holder.tvOption.setTextColor(context.getResources().getColor(R.color.option_error));
        }
        return convertView;
    }
    class ViewHolder {
        TextView tvOption;
    }
    /**
     * Reassigned on every getView call; it only ever holds the holder of the row drawn most
     * recently.
     */
    private ViewHolder holder;
    PracticeResultItemAdapter adapter;
}
