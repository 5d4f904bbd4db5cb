/*
 * Shows one numbered cell per question in an answer-result list, styled by the code stored for
 * that question in checkList. Each getView reuses a cached TextView from the row's tag, writes the
 * 1-based question number and sets the frame and text colour. A code of 1 gives the right frame in
 * orange-yellow, 2 the error frame in red, and any other value the gray no-check frame.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorio.R;

import java.util.List;

/**
 * 选扭答题结果列表
 */
public class OptionResultListAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> checkList;

    public OptionResultListAdapter(Context context, List<Integer> checkList) {
        this.context = context;
        this.checkList = checkList;
    }

    @Override
    public int getCount() {
        return checkList.size();
    }

    @Override
    public Object getItem(int position) {
        return checkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionResultListAdapter.ViewHolder holder;
        View view ;
        if(convertView==null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.option_result_list_item, null);
            holder.tv = view.findViewById(R.id.img);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Position 0 is shown as question 1, and position 9 as 10.
        int i = position + 1;
        holder.tv.setText(""+i);

        // Comparing the Integer entry with an int literal unboxes it, so every entry must be
        // non-null. Each branch sets both frame and colour, so a recycled cell never keeps an old
        // style.
        if(checkList.get(position)==1){//全对设置为橙色框
            holder.tv.setBackground(context.getResources().getDrawable(R.drawable.right_frame));
            holder.tv.setTextColor(context.getResources().getColor(R.color.orange_yellow));
        }else if(checkList.get(position)==2){//回答错误设置为红色框
            holder.tv.setBackground(context.getResources().getDrawable(R.drawable.error_frame));
            holder.tv.setTextColor(context.getResources().getColor(R.color.red));
        }else {//未回答设置为灰色
            holder.tv.setBackground(context.getResources().getDrawable(R.drawable.nocheck_frame));
            holder.tv.setTextColor(context.getResources().getColor(R.color.gray));
        }
        return view;
    }

    class ViewHolder{
        TextView tv;
    }
}
