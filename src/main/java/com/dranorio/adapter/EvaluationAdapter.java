/*
 * Lists evaluation items from parallel inputs. Each Map supplies "name" and "detail" text, and the
 * int array supplies a drawable resource id at the same index. getCount follows the list, so the
 * array needs at least as many entries as the list, or getView throws
 * ArrayIndexOutOfBoundsException. Rows are recycled through a ViewHolder tag.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorio.R;

import java.util.List;
import java.util.Map;

public class EvaluationAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> mapList;
    /**
     * res[i] is the image for mapList.get(i); for example, a list of 3 maps needs res of length 3
     * or more.
     */
    private int[] res;

    public EvaluationAdapter(Context context, List<Map<String, Object>> mapList, int[] res){
        this.context = context;
        this.mapList = mapList;
        this.res = res;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.evaluation_item, null);
            viewHolder.imgShow = (ImageView) view.findViewById(R.id.imgShow);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tvName);
            viewHolder.tvDetail = (TextView) view.findViewById(R.id.tvDetail);
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.imgShow.setImageDrawable(context.getResources().getDrawable(res[position]));
        // toString is called on the map values, so each map needs non-null "name" and "detail"
        // entries. Any object type is shown as its toString text.
        viewHolder.tvName.setText(mapList.get(position).get("name").toString());
        viewHolder.tvDetail.setText(mapList.get(position).get("detail").toString());
        return view;
    }

    class ViewHolder{
        ImageView imgShow;
        TextView tvName;
        TextView tvDetail;
    }
}
