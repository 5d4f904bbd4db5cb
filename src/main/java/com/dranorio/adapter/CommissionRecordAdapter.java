/*
 * Lists commission records in a ListView, one row per CommissionBean, with the name, a labelled
 * score, a labelled date, an amount prefixed with the ￥ sign and an avatar. getView inflates a row
 * only when no recycled view is offered and keeps its five child views in a ViewHolder stored as
 * the row's tag, so reused rows skip the lookups. Avatars load through the adapter's Volley
 * ImageLoader from the server host joined with each bean's photo path.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dranorio.R;
import com.dranorio.activity.MyApplication;
import com.dranorio.bean.CommissionBean;
import com.dranorio.okhttp.Catans;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.ImageUtils;

import java.util.List;

public class CommissionRecordAdapter extends BaseAdapter {
    private Context context;
    private List<CommissionBean> beanList;
    /**
     * Built once per adapter in the constructor and passed to every avatar load, so its cache
     * spans all rows of this list.
     */
    private ImageLoader mImageloader;
    public CommissionRecordAdapter(Context context, List<CommissionBean> beanList) {
        this.context = context;
        this.beanList = beanList;
        // ImageLoader核心类初始化
        // All adapter instances share one Volley request queue. The ImageLoader pairs it with
        // a BitmapCache for the decoded avatars.
        mImageloader = new ImageLoader(MyApplication.getMyApplication().getRequestQueue(), new BitmapCache());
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
        View view;
        ViewHolder holder;
        // A null convertView means the list has no row to recycle. Otherwise the holder saved with
        // setTag is read back instead of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.commission_item, null);
            holder.imgPhoto = (ImageView) view.findViewById(R.id.cimg);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvScore = (TextView) view.findViewById(R.id.tvScore);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            holder.tvMoney = (TextView) view.findViewById(R.id.tvMoney);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Every field is rewritten on each call, recycled rows included, so no text from a
        // previous position stays on screen.
        holder.tvName.setText(beanList.get(position).getName());
        holder.tvScore.setText("成绩：" + beanList.get(position).getScore());
        holder.tvTime.setText("时间：" + beanList.get(position).getDate());
        holder.tvMoney.setText("￥" + beanList.get(position).getMoney());
        // 加载头像图片显示
        ImageUtils.displayImg(holder.imgPhoto, context, Catans.HOST + beanList.get(position).getPhoto(), mImageloader, R.drawable.default_point);
        return view;
    }

    class ViewHolder {
        ImageView imgPhoto;
        TextView tvName;
        TextView tvScore;
        TextView tvTime;
        TextView tvMoney;

    }
}
