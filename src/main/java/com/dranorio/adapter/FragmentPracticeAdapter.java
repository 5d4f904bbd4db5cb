/*
 * Shows each practice question as its one-based number, styled by the bean's isTrue code. Code 1
 * uses the right frame and color, 0 the error frame and color, and 2 the not frame with gray text.
 * The list is fixed at construction, and recycled rows are reused through the tag-held holder.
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

public class FragmentPracticeAdapter extends BaseAdapter{
    Context context;
    List<PracticeBean> pbList;
    public FragmentPracticeAdapter(Context context, List<PracticeBean> pbList) {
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
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context,R.layout.fragment_practice, null);
            holder.tvOption = ((TextView) view.findViewById(R.id.tvOption));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Position 4 shows "5"; appending the empty string turns the number into text.
        holder.tvOption.setText((position+1)+"");
        // getIsTrue is called again for each test, so a row with code 2 fails the 1 and 0 tests
        // before reaching the third branch.
        if (pbList.get(position).getIsTrue() == 1){ holder.tvOption.setBackground(context.getResources().getDrawable(R.drawable.right_frame));
            holder.tvOption.setTextColor(context.getResources().getColor(R.color.option_right));
        }else if (pbList.get(position).getIsTrue() == 0){
            holder.tvOption.setBackground(context.getResources().getDrawable(R.drawable.error_frame));
            holder.tvOption.setTextColor(context.getResources().getColor(R.color.option_error));
        }
        else if (pbList.get(position).getIsTrue() ==2){
            holder.tvOption.setBackground(context.getResources().getDrawable(R.drawable.not_frame));
            holder.tvOption.setTextColor(context.getResources().getColor(R.color.gray));
        }
        return view;
    }
    class ViewHolder {
        TextView tvOption;
    }
    PracticeResultItemAdapter adapter;
}
