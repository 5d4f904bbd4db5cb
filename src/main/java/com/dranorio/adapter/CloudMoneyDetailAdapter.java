/*
 * Lists coin transactions in a ListView, showing creation time, type and coin amount per row.
 * setList must be called before the ListView asks for the count, because getCount reads the list
 * directly. Recycled rows reuse their holder from the view tag.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.CloudMoneyDetailBean;

import java.util.List;

public class CloudMoneyDetailAdapter extends BaseAdapter {
  private Context context;
  private List<CloudMoneyDetailBean.DataBean.ListBeanX.ListBean> list ;

    public CloudMoneyDetailAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<CloudMoneyDetailBean.DataBean.ListBeanX.ListBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        View view = null;
        if(convertView == null){
            holder = new MyViewHolder();
            view = View.inflate(context, R.layout.cloud_money_detail_adapter_layout,null);
            holder.tvCoin = view.findViewById(R.id.tv_coin);
            holder.tvTime = view.findViewById(R.id.tv_time);
            holder.tvType = view.findViewById(R.id.tv_type);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (MyViewHolder)view.getTag();

        }
        holder.tvTime.setText(list.get(position).getCreate_time());
        holder.tvType.setText(list.get(position).getType());
        // Appending an empty string turns the coin amount into text. A bare int passed to setText
        // would be taken as a string resource id.
        holder.tvCoin.setText(list.get(position).getCoin()+"");

        return view;
    }

     /**
      * Caches the three text views of a row for reuse.
      */
     class MyViewHolder{
      TextView tvCoin,tvType,tvTime;

    }
}
