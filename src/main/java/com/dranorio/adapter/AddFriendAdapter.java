/*
 * Shows candidate friends with avatar, name, sex icon, level, label and gold, and sends a friend
 * request when the add button is tapped. Avatars load through the Volley ImageLoader built in the
 * constructor, from Catans.HOST followed by the friend's photo path. A successful request reply
 * shows a toast and calls AddComplete on the hosting activity, so the context passed in must be an
 * AddFriend. A reply with success false shows the server's msg text instead.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.dranorio.R;
import com.dranorio.activity.AddFriend;
import com.dranorio.activity.MyApplication;
import com.dranorio.bean.Friend;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.HttpClientInterceptor;
import com.dranorio.util.ImageUtils;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友列表适配器
 */

public class AddFriendAdapter extends BaseAdapter {
    /**
     * Must be the AddFriend activity: the success path casts it to that class.
     */
    final Context context;
    List<Friend> friendList;
    private ImageLoader imageLoader;
    /**
     * All adapters share one Volley queue. Each adapter creates its own ImageLoader with a
     * BitmapCache, and all its rows share it.
     */
    public AddFriendAdapter(Context context, List<Friend> friendList){
        imageLoader = new ImageLoader(MyApplication.getMyApplication().getRequestQueue(), new BitmapCache());
        this.context = context;
        this.friendList = friendList;
    }

    @Override
    public int getCount() {
        // The count tracks the caller's list directly. This adapter never changes the list itself.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            // Holder pattern: views are looked up once per inflated row and reused when the row is
            // recycled.
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.add_friend_item,null);
            holder.imgPhoto = (ImageView)convertView.findViewById(R.id.Friend_Photo);
            holder.tvName = (TextView)convertView.findViewById(R.id.Friend_Name);
            holder.tvAdd = (TextView)convertView.findViewById(R.id.AddFriend);
            holder.tvLevel = (TextView)convertView.findViewById(R.id.Friend_Level);
            holder.tvLabel = (TextView)convertView.findViewById(R.id.Friend_Label);
            holder.tvGold = (TextView)convertView.findViewById(R.id.Friend_Gold);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        //图片名称动态设置
        holder.tvName.setText(friendList.get(position).getUserName());
        // Only the exact string "男" picks the man icon, and any other value gets the women icon. A
        // null sex throws here, because equals is called on it.
        if(friendList.get(position).getSex().equals("男")){
            Drawable drawable= convertView.getResources().getDrawable(R.drawable.man);
            // setCompoundDrawables draws nothing sensible without bounds, so the intrinsic minimum
            // size is set first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The sex icon sits in the right-hand drawable slot of the name text.
            holder.tvName.setCompoundDrawables(null,null,drawable,null);
        }else{
            Drawable drawable= convertView.getResources().getDrawable(R.drawable.women);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvName.setCompoundDrawables(null,null,drawable,null);
        }
        // Example: a level of 5 shows as "LV5".
        holder.tvLevel.setText("LV"+friendList.get(position).getLv());
        // The achievement label is wrapped in 【】, for example 【label】.
        holder.tvLabel.setText("【" + friendList.get(position).getAchievement()+"】");
        holder.tvGold.setText("金币"+friendList.get(position).getGold());
        //加载好友图片
        ImageUtils.displayImg(holder.imgPhoto,context,Catans.HOST+friendList.get(position).getPhoto(),imageLoader,R.drawable.default_point);
        // Rebinding replaces the listener, so the tap always targets the friend at the row's
        // current position.
        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The friend's user id, not the record id, is appended to the add-friend endpoint.
                FinalHttp.post(FinalApi.Add_Friend + friendList.get(position).getUser_Id(), new OKCallBack<String>() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(String s) {
                        String res = new String(s);
                        if(HttpClientInterceptor.interceptor(res,context,1)) {
                            try {
                                JSONObject json = new JSONObject(res);
                                boolean success = json.getBoolean("success");
                                // getString throws when "msg" is absent. The catch then swallows
                                // the reply, and no toast or AddComplete follows, even if success
                                // was true.
                                String msg = json.getString("msg");
                                if (success) {
                                    Toast.makeText(context, "已发送请求", Toast.LENGTH_SHORT).show();
                                    // This cast fails with a ClassCastException if the adapter was
                                    // built with any context other than AddFriend.
                                    AddFriend activity = (AddFriend) context;
                                    activity.AddComplete();
                                } else {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        return convertView;
    }
    class ViewHolder{
        ImageView imgPhoto;
        TextView tvName;
        TextView tvAdd;
        TextView tvLevel;
        TextView tvLabel;
        TextView tvGold;
    }

}
