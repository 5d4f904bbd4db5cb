/*
 * Lists coin records in a ListView, each row showing source, time and money from a CoinBean list
 * supplied at construction. Recycled rows reuse their holder from the view tag.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.CoinBean;

import java.util.List;

public class CoinRecordAdapter extends BaseAdapter {
    private Context context;
    private List<CoinBean> beanList;

    public CoinRecordAdapter(Context context, List<CoinBean> beanList) {
        this.context = context;
        this.beanList = beanList;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int i) {
        return beanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.coin_record_item,null);
            holder.tvSource = view.findViewById(R.id.tvSource);
            holder.tvTime = view.findViewById(R.id.tvTime);
            holder.tvMoney = view.findViewById(R.id.tvMoney);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.tvSource.setText(beanList.get(position).getSource());
        // Time is prefixed with the 时间： label.
        holder.tvTime.setText("时间："+beanList.get(position).getTime());
        // Money is shown with a full-width yuan sign before the value exactly as getMoney returns
        // it, with no number formatting.
        holder.tvMoney.setText("￥"+beanList.get(position).getMoney());
        return view;
    }
    class ViewHolder{
        TextView tvMoney,tvTime,tvSource;
    }
}
