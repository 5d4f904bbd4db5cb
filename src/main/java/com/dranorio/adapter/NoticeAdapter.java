/*
 * Fills a notice list from NoticeBean items, one row per bean, showing title, synopsis, time and
 * an unread dot. getView inflates a row layout only when no recycled view is offered. It caches
 * the four TextViews in a ViewHolder kept as the view's tag, then rebinds every field for the
 * given position.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.NoticeBean;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeBean>nbList;
    public NoticeAdapter(Context context,List<NoticeBean>nbList){
        this.context=context;
        this.nbList=nbList;
    }
    @Override
    public int getCount() {
        return nbList.size();
    }

    @Override
    public Object getItem(int position) {
        return nbList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder=new ViewHolder();
            view= View.inflate(context, R.layout.notice_list_item,null);
            holder.tvTitle=view.findViewById(R.id.tvTitle);
            holder.tvDot=view.findViewById(R.id.tvDot);
            holder.tvSynopsis=view.findViewById(R.id.tvSynopsis);
            holder.tvTime=view.findViewById(R.id.tvTime);
            view.setTag(holder);
        }else {
            view=convertView;
            holder=(ViewHolder)view.getTag();

        }
        //标题
        holder.tvTitle.setText(nbList.get(position).getTitle());
        //内容
        holder.tvSynopsis.setText(nbList.get(position).getSynopsis());
        //时间
        holder.tvTime.setText(nbList.get(position).getTime());
        //红点
        if (nbList.get(position).isRead()){
            // Both branches set visibility because a recycled row may arrive with the dot still
            // shown or hidden from an earlier notice.
            holder.tvDot.setVisibility(View.GONE);
        }else {
            holder.tvDot.setVisibility(View.VISIBLE);
        }

        return view;
    }
    class ViewHolder{
        TextView tvTitle,tvDot,tvSynopsis,tvTime;
    }
}
