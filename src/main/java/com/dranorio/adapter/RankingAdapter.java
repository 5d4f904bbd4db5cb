/*
 * Lists ranking entries from fourth place down, each with a photo, name, score line and level
 * badge. The type given at construction picks which score the line shows. Each adapter builds its
 * own Volley ImageLoader over the application's request queue to fetch the photos. getView reuses
 * cached row views and resets every field it sets, including clearing the badge, so recycled rows
 * don't carry over another entry's data.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dranorio.R;
import com.dranorio.activity.MyApplication;
import com.dranorio.bean.Rank;
import com.dranorio.okhttp.Catans;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.ImageUtils;

import java.util.List;

/**
 * 描述：排行榜适配器
 */
public class RankingAdapter extends BaseAdapter {
    /**
     * Created once in the constructor and passed to ImageUtils for each photo, so all rows of this
     * adapter use the same BitmapCache.
     */
    private ImageLoader mImageLoader;
    private Context context;
    private List<Rank> rankList;

    /**
     * The constructor shares one Volley request queue across adapters and makes a new image loader
     * for each adapter instance.
     */
    private int type;//0显示等级/1显示测试得分/其他显示考试得分

    public RankingAdapter(Context context, List<Rank> rankList, int type) {
        mImageLoader = new ImageLoader(MyApplication.getMyApplication().getRequestQueue(), new BitmapCache());
        this.context = context;
        this.rankList = rankList;
        this.type = type;

    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(int i) {
        return rankList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder h = null;
        if (null == view) {
            h = new ViewHolder();
            view = View.inflate(context, R.layout.rank_item, null);
            h.imgPhoto = (ImageView) view.findViewById(R.id.cimgRankPhoto);
            h.tvName = (TextView) view.findViewById(R.id.tvRankName);
            h.tvNo = (TextView) view.findViewById(R.id.tvRankNo);
            h.tvScore = (TextView) view.findViewById(R.id.tvRankScore);
            view.setTag(h);
        } else
            h = (ViewHolder) view.getTag();
        h.tvName.setText(rankList.get(i).getName());
        // Only 0 and 1 are special cases; any other type, such as 2, shows the exam score.
        if (type == 0)
            h.tvScore.setText("等级：" + rankList.get(i).getTotal_level());
        else if (type == 1)
            h.tvScore.setText("得分：" + rankList.get(i).getTest_score());
        else
            h.tvScore.setText("得分：" + rankList.get(i).getExam_score());
        // For example, i = 0 shows "4" and i = 5 shows "9".
        h.tvNo.setText((i + 4) + "");//名次从第四名开始

        // The photo path is relative and is prefixed with the server host. default_point is passed
        // as the image to use when no photo is available.
        ImageUtils.displayImg(h.imgPhoto, context, Catans.HOST + rankList.get(i).getPhoto(), mImageLoader, R.drawable.default_point);

        // setCompoundDrawables draws nothing unless bounds are set first, which is why each badge
        // gets setBounds. Level 1 uses the intrinsic size, while levels 2 and 3 use the minimum
        // size.
        if (rankList.get(i).getLevel() == 1) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.small_primary);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            h.tvScore.setCompoundDrawables(null, null, drawable, null);
        } else if (rankList.get(i).getLevel() == 2) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.small_middle);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            h.tvScore.setCompoundDrawables(null, null, drawable, null);
        } else if (rankList.get(i).getLevel() == 3) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.small_senior);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            h.tvScore.setCompoundDrawables(null, null, drawable, null);
        } else {
            // Any other level clears the badge, since the row may be recycled from an entry that
            // had one.
            h.tvScore.setCompoundDrawables(null, null, null, null);
        }
        return view;
    }

    class ViewHolder {
        ImageView imgPhoto;
        TextView tvName, tvNo, tvScore;
    }
}
