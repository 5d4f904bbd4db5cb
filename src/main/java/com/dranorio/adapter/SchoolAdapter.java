/*
 * Shows a list of maps as one-line text rows in a ListView, with one row per map and the text
 * taken from each map's "name" entry. The adapter keeps the caller's own list, so changes to it
 * appear when the list view next redraws its rows.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorio.R;

import java.util.List;
import java.util.Map;

public class SchoolAdapter extends BaseAdapter {

    List<Map<String, Object>> mapList;
    Context context;

    public SchoolAdapter(Context context, List<Map<String, Object>> mapList) {
        this.context = context;
        this.mapList = mapList;
    }

    @Override
    public int getCount() {
        return mapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each row is inflated once and then recycled, and the holder kept in the view tag spares
        // a findViewById lookup on every scroll.
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.listview_item_txt, null);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A map with no "name" entry yields null here, so toString throws a NullPointerException.
        holder.tvContent.setText(mapList.get(position).get("name").toString());

        return convertView;
    }

    class ViewHolder {
        TextView tvContent;
    }
}
