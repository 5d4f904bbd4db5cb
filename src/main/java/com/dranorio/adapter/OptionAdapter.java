/*
 * Shows a question's answer options and, once one is picked, colours them against the correct
 * answer. selectItem stays -1 until setSelectItem stores the picked index. getView then paints the
 * picked row green when its value equals answer, or red with a 500 ms vibration when it does not.
 * Among the other rows, the one whose value equals answer is painted green. Rows change only when
 * the list next calls getView for them.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.Option;

import java.util.List;

/**
 * 选项列表
 */
public class OptionAdapter extends BaseAdapter {
    private List<Option> optionList;
    private Context context;
    private int selectItem=-1;//默认没有选中的项
    private String answer;

    public OptionAdapter(List<Option> optionList, Context context, String answer){
        this.optionList=optionList;
        this.context=context;
        this.answer = answer;

    }


    @Override
    public int getCount() {
        return optionList.size();
    }

    @Override
    public Object getItem(int position) {
        return optionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;
        if (convertView==null){
            holder=new ViewHolder();
            view=View.inflate(context, R.layout.option_item,null);
            holder.textView=view.findViewById(R.id.tvOption);
            // The background from the inflated layout is saved once per row, so a recycled row
            // that is neither picked nor correct can be restored to it.
            holder.defaultBackground=holder.textView.getBackground();
            view.setTag(holder);
        }else {
            view=convertView;
            holder=(ViewHolder)view.getTag();

        }

        holder.textView.setText(optionList.get(position).getOption());

        if (position==selectItem){
            if(optionList.get(position).getValue().equals(answer)){//选项与答案相等
                holder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fillet_green));
            }else{//选项与答案不等
                holder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fillet_red));
                //震动500ms
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
            }
        }else {//已作答时标出正确选项
            // While selectItem is still -1, no row is highlighted. Example: with answer "B" and a
            // picked row of value "A", that row is drawn red and the row valued "B" green, and
            // each of the two vibrates every time it is bound.
            if (selectItem != -1 && optionList.get(position).getValue().equals(answer)){
                holder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fillet_green));
                //震动500ms
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500);
            }else {
                holder.textView.setBackgroundDrawable(holder.defaultBackground);
            }
        }
        return view;
    }

    //设置选中的position
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    class ViewHolder{
        TextView textView;
        Drawable defaultBackground;

    }
}
