/*
 * Lists friends with a name, a level, an achievement text, a sex icon and a profile photo fetched
 * over the network. The constructor builds a Volley ImageLoader on the application's request
 * queue. getView hands each row's image view, the full photo URL, that loader and a default
 * drawable to ImageUtils.displayImg. Rows are reused through the tag-held holder.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dranorio.R;
import com.dranorio.activity.MyApplication;
import com.dranorio.bean.Friend;
import com.dranorio.okhttp.Catans;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.ImageUtils;

import java.util.List;

public class FriendAdapter extends BaseAdapter {
    Context context;
    List<Friend> friendList;
    /**
     * Created once per adapter; every row's photo request goes through it.
     */
    private ImageLoader imageLoader;

    public FriendAdapter(Context context, List<Friend> friendList) {
        // All adapter instances share one request queue; each gets a fresh BitmapCache for its
        // image loader.
        imageLoader = new ImageLoader(MyApplication.getMyApplication().getRequestQueue(), new BitmapCache());
        this.friendList = friendList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return friendList.size();
    }

    @Override
    public Object getItem(int position) {
        return friendList.get(position);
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
            view = View.inflate(context, R.layout.friend_item, null);
            holder.imgSex = (ImageView) view.findViewById(R.id.imgSex);
            holder.cimgPhoto = (ImageView) view.findViewById(R.id.cimgFriend_Photo);
            holder.tvName = (TextView) view.findViewById(R.id.tvFriend_Name);
            holder.tvLv = (TextView) view.findViewById(R.id.tvFriend_LV);
            holder.tvAchievement = (TextView) view.findViewById(R.id.tvFriend_Achievement);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        holder.tvName.setText(friendList.get(position).getUserName());
        // The level gets an "LV" prefix, so level 3 shows "LV3".
        holder.tvLv.setText("LV" + friendList.get(position).getLv());
        holder.tvAchievement.setText(friendList.get(position).getAchievement());
        // Only an exact match with "男" selects the man icon; every other value selects the women
        // icon.
        if (friendList.get(position).getSex().equals("男")) {
            holder.imgSex.setImageDrawable(context.getResources().getDrawable(R.drawable.man));
        } else {
            holder.imgSex.setImageDrawable(context.getResources().getDrawable(R.drawable.women));
        }
        // The photo URL is the host from Catans followed by the friend's stored photo path;
        // default_point is passed along as the default image resource.
        ImageUtils.displayImg(holder.cimgPhoto, context, Catans.HOST + friendList.get(position).getPhoto(), imageLoader, R.drawable.default_point);
        return view;
    }

    class ViewHolder {
        TextView tvName, tvAchievement, tvLv;
        ImageView imgSex, cimgPhoto;
    }

}
