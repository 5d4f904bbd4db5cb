/*
 * Fills a ListView with recorded video entries, showing the cover, title, creation time and a
 * duration divided by 60. Rows are recycled through a holder kept in the tag, so views are looked
 * up once per inflation. The list is supplied by setList after construction and must be set before
 * the ListView asks for a count. A static listener and its setter are kept on the class and shared
 * by all instances.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.bean.LiveBroadcastRecordVideoBean;

import java.util.List;

public class LiveBroadcastLikeRankingAdapter extends BaseAdapter {
    private Context context;
    private List<LiveBroadcastRecordVideoBean.DataBean.VideoListBean> list;
    public static LiveBroadcastRecordItemLisenter liveBroadcastRecordItemLisenter;

    public static void setLiveBroadcastRecordItemLisenter(LiveBroadcastRecordItemLisenter liveBroadcastRecordItemLisenter) {
        LiveBroadcastLikeRankingAdapter.liveBroadcastRecordItemLisenter = liveBroadcastRecordItemLisenter;
    }

    public void setList(List<LiveBroadcastRecordVideoBean.DataBean.VideoListBean> list) {
        this.list = list;
    }

    public LiveBroadcastLikeRankingAdapter(Context context) {
        this.context = context;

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
        MyViewHodler hodler;
        if (convertView == null){
            hodler = new MyViewHodler();
            convertView = View.inflate(context, R.layout.live_broadcast_like_ranking_adapter_layout,null);
            hodler.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            hodler.imgCover = (ImageView) convertView.findViewById(R.id.img_cover);
            hodler.tvCreatTime = (TextView) convertView.findViewById(R.id.tv_create_time);
            hodler.tvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
            convertView.setTag(hodler);
        }else {
            hodler = (MyViewHodler) convertView.getTag();
        }

        // Glide loads the cover into the reused ImageView on every bind, so a recycled row gets
        // this row's image instead of keeping the earlier one.
        Glide.with(context).load(list.get(position).getImage()).into(hodler.imgCover);
        hodler.tvTitle.setText(list.get(position).getTitle());
        hodler.tvCreatTime.setText(list.get(position).getCreateTime());

        // The duration is divided by 60 as a double and the cast to int truncates the result. For
        // example, 125 gives 2.08 and shows 2, and any value under 60 shows 0.
        Integer duration = ( (int) ((list.get(position).getDuration())/ 60D));
        hodler.tvDuration.setText(duration+"");
        return convertView;
    }

    public class MyViewHodler{
        private TextView tvTitle;
        private ImageView imgCover;
        private TextView tvCreatTime;
        private TextView tvDuration;

    }

    public interface LiveBroadcastRecordItemLisenter{
        public void getPosition(int position);
    }
}
