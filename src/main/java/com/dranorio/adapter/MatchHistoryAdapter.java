/*
 * Lists match history in a ListView. Each row shows the opponent's level, name, match time, a
 * win/fail/other result icon and the opponent's photo. Photos are fetched through Volley's
 * ImageLoader via ImageUtils with a placeholder drawable. The photo URL is built by appending the
 * stored photo path to Catans.HOST. Tapping the photo starts OthersInfo and passes the record's id
 * in the "id" extra.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dranorio.R;
import com.dranorio.activity.MyApplication;
import com.dranorio.activity.OthersInfo;
import com.dranorio.bean.History;
import com.dranorio.okhttp.Catans;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.ImageUtils;

import java.util.List;

public class MatchHistoryAdapter extends BaseAdapter {
    Context context;
    List<History> historyList;
    /**
     * This loader is created once per adapter in the constructor and reused for every row's photo
     * request.
     */
    private ImageLoader mImageLoader;
    /**
     * All adapters share one Volley queue, but each builds its own BitmapCache, so cached photos
     * aren't shared between adapter instances.
     */
    public MatchHistoryAdapter(Context context, List<History> historyList) {
        //图片加载动作初始化
        mImageLoader = new ImageLoader(MyApplication.getMyApplication().getRequestQueue(), new BitmapCache());

        this.context = context;
        this.historyList = historyList;

    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int i) {
        return historyList.get(i);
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
            view = View.inflate(context, R.layout.match_history_item, null);
            holder.imgWinOrLost = (ImageView) view.findViewById(R.id.imgWinOrLost);
            holder.imgOppPhoto = (ImageView) view.findViewById(R.id.imgOpp_Photo);
            holder.tvOppLv = (TextView) view.findViewById(R.id.tvOpp_Level);
            holder.tvOppName = (TextView) view.findViewById(R.id.tvOpp_Name);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final History history = historyList.get(i);
        // The level is shown with an "LV." prefix, so level 5 reads "LV.5".
        holder.tvOppLv.setText("LV."+history.getLevel());
        holder.tvOppName.setText(history.getOppName());
        holder.tvTime.setText(history.getInsert_time());
        // Only the exact strings "win" and "fail" pick their own icons, and any other result,
        // including a different case, gets the third drawable. Each branch sets an image, so a
        // recycled row never keeps the previous row's icon.
        if(history.getResule().equals("win")){
            holder.imgWinOrLost.setImageDrawable(context.getResources().getDrawable(R.drawable.win));

        }
        else if (history.getResule().equals("fail")){
            holder.imgWinOrLost.setImageDrawable(context.getResources().getDrawable(R.drawable.fail));

        }
        else {
            holder.imgWinOrLost.setImageDrawable(context.getResources().getDrawable(R.drawable.ping));

        }
        ImageUtils.displayImg(holder.imgOppPhoto, context, Catans.HOST + history.getOppPhoto(), mImageLoader, R.drawable.default_point2);
        // A new listener is set on every bind and captures this row's History, so a recycled row
        // opens the profile for its current record, not an earlier one.
        holder.imgOppPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OthersInfo.class);
                intent.putExtra("id", history.getId());
                context.startActivity(intent);
            }
        });

        return view;
    }

    class ViewHolder {
        ImageView imgWinOrLost, imgOppPhoto;
        TextView tvOppLv, tvOppName, tvTime;
    }
}
