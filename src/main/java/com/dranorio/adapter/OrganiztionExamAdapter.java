/*
 * Lists the options of a group-exam question, with a check icon marking the one chosen. The option
 * list is supplied through setPbList rather than the constructor, so it must be set before the
 * list first asks for the count. setSelectItem only records the chosen index, which starts at -1
 * so nothing is marked. getView compares each position with that index when the row is next bound.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.OrganiztionExamBean;

import java.util.List;

/**
 * 集体考试的选项适配器
 */
public class OrganiztionExamAdapter extends BaseAdapter{
    private Context context;
    private List<OrganiztionExamBean.DataBean.QuestionsBean.OptionsBean> pbList;
    private int selectItem=-1;//默认没有选中的项

    public void setPbList(List<OrganiztionExamBean.DataBean.QuestionsBean.OptionsBean> pbList){
        this.pbList=pbList;
    }
    public OrganiztionExamAdapter(Context context){
        this.context=context;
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
       View view;
       viewHolder holder;
       if (convertView==null){
           holder=new viewHolder();
           view=View.inflate(context, R.layout.exam_item,null);
           holder.tvOption=view.findViewById(R.id.tvOption);
           holder.imgCheck=view.findViewById(R.id.imgCheck);
           view.setTag(holder);
       }else {
           view=convertView;
           holder=(viewHolder)view.getTag();
       }
        // The chosen row gets an orange background behind the check image, orange text and the
        // orange icon. All other rows get a white background, black text and the empty icon. Both
        // branches set all three, so a recycled row loses an earlier mark.
        if (position==selectItem){
            holder.imgCheck.setBackgroundColor(Color.parseColor("#FF7F00"));
            holder.tvOption.setTextColor(Color.parseColor("#FF7F00"));
            holder.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_orange));

        }else {
            holder.imgCheck.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tvOption.setTextColor(Color.parseColor("#000000"));
            holder.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_nocheck));
        }

        holder.tvOption.setText(pbList.get(position).getTitle());

        return view;
    }

    public void setSelectItem(int selectItem){
        this.selectItem=selectItem;
    }

    private class viewHolder{
       TextView tvOption;
       ImageView imgCheck;
    }
}
