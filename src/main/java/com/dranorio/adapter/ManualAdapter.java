package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.ManualBean;

import java.util.List;

public class ManualAdapter extends BaseAdapter {
    Context context;
    List<ManualBean> mbList;

    public ManualAdapter(Context context, List<ManualBean> mbList) {
        this.context = context;
        this.mbList = mbList;
    }

    @Override
    public int getCount() {
        return mbList.size();
    }

    @Override
    public Object getItem(int i) {
        return mbList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.manual_item, null);
            holder.tvTitle = (TextView) view
                    .findViewById(R.id.tvManual_Item_Title);
            holder.tvTime = (TextView) view
                    .findViewById(R.id.tvManual_Item_Time);
            holder.tvSort = (TextView) view.findViewById(R.id.tvSort);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String sTitle = mbList.get(i).getTitle();
        // The title is taken from two characters after the first "讲", which skips that character
        // and the one after it. Without any "讲", indexOf gives -1 and only the first character is
        // dropped. If "讲" is the last character, the start index is held at the end and the
        // title is empty.
        String sName =sTitle.substring(Math.min(sTitle.indexOf("讲")+2,sTitle.length()),sTitle.length());
        holder.tvTitle.setText(sName);
        holder.tvTime.setText(mbList.get(i).getTime());
        // The lesson number is shown separately, wrapped again as "第N讲".
        holder.tvSort.setText("第"+mbList.get(i).getSort()+"讲");
        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvSort;
        TextView tvTime;
    }

}
