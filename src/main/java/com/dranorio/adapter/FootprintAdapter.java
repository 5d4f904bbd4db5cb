/*
 * Lists footprint records in a ListView, each row showing a record's name, source and time. The
 * list is fixed at construction. getView inflates footprint_item for new rows and reuses recycled
 * ones through the tag-held holder.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.FootprintBean;

import java.util.List;

public class FootprintAdapter extends BaseAdapter {
    private List<FootprintBean> beanList;
    private Context context;

    public FootprintAdapter(Context context, List<FootprintBean> beanList) {
        this.context = context;
        this.beanList = beanList;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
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
            view = View.inflate(context, R.layout.footprint_item, null);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvSource = (TextView) view.findViewById(R.id.tvSource);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        holder.tvName.setText(beanList.get(position).getName());
        holder.tvSource.setText(beanList.get(position).getSource());
        // The time is shown after a fixed label, concatenated directly with the value.
        holder.tvTime.setText("时间：" + beanList.get(position).getTime());

        return view;
    }

    /**
     * Caches the three text views of a row so recycled rows skip the lookups.
     */
    class ViewHolder {
        TextView tvName, tvSource, tvTime;
    }
}
