/*
 * Lists pending friend applications with avatar, sex icon and name, and lets the user agree to or
 * refuse each one. Agree posts the applicant's user id to the agree endpoint. Refuse posts it to
 * the delete-friend endpoint through RefuseApply. On a success reply, either path calls
 * getApplyList, which reloads the applications into the caller's list and redraws. Replies are
 * parsed only after HttpClientInterceptor.interceptor accepts them.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.dranorio.R;
import com.dranorio.activity.MyApplication;
import com.dranorio.bean.Friend;
import com.dranorio.customview.CircleImageView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
*申请记录适配器
*/
public class ApplyAdapter extends BaseAdapter {
    Context context;
    /**
     * The caller's list, cleared and refilled in place by getApplyList.
     */
    List<Friend> friendList;
    /**
     * Shared by all rows of this adapter for avatar loading.
     */
    private ImageLoader imageLoader;
    /**
     * All adapters share one Volley queue. Each adapter creates its own ImageLoader with a
     * BitmapCache, and all its rows share it.
     */
    public ApplyAdapter(Context context, List<Friend> friendList){
        imageLoader = new ImageLoader(MyApplication.getMyApplication().getRequestQueue(), new BitmapCache());
        this.context = context;
        this.friendList = friendList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Fresh rows are inflated and their views cached in the tag. Recycled rows reuse the
        // holder, and every field is rebound below.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.apply_item,null);
            holder.imgSex = (ImageView) convertView.findViewById(R.id.imgApply_Sex);
            holder.cimgPhoto = (CircleImageView)convertView.findViewById(R.id.cimgFriend_Photo);
            holder.tvName = (TextView)convertView.findViewById(R.id.tvApply_Name);
            holder.tvAgree = (TextView)convertView.findViewById(R.id.tvApply_Agree);
            holder.tvRefuse = (TextView)convertView.findViewById(R.id.tvApply_Refuse);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        //图片名称动态设置
        holder.tvName.setText(friendList.get(position).getUserName());
        // Only "男" selects the man icon, and other values select women. A null sex throws here.
        if(friendList.get(position).getSex().equals("男")){
            holder.imgSex.setImageDrawable(context.getResources().getDrawable(R.drawable.man));
        }else{
            holder.imgSex.setImageDrawable(context.getResources().getDrawable(R.drawable.women));
        }
        // The avatar goes into a CircleImageView, with the host joined to the photo path and
        // default_point as the default resource.
        ImageUtils.displayImg(holder.cimgPhoto,context,Catans.HOST+friendList.get(position).getPhoto(),imageLoader,R.drawable.default_point);
        // Both listeners are replaced on every bind and capture the final position of the row as
        // currently shown.
        holder.tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同意
                FinalHttp.post(FinalApi.AgreeApply + friendList.get(position).getUser_Id(), new OKCallBack<String>() {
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
                                // A success value of false is ignored silently, and the row stays
                                // until the next refresh.
                                if (success) {
                                    Toast.makeText(context, "申请通过", Toast.LENGTH_SHORT).show();
                                    getApplyList();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        holder.tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拒绝
                RefuseApply(friendList.get(position).getUser_Id());
            }
        });
        return convertView;
    }
    class ViewHolder{
        ImageView imgSex;
        CircleImageView cimgPhoto;
        TextView tvName;
        TextView tvAgree;
        TextView tvRefuse;
    }
    /*
    *拒绝申请
    */
    private void RefuseApply(long friendId){
            // Refusing uses the delete-friend endpoint with the applicant's user id appended.
            FinalHttp.post(FinalApi.DeleteFriend+friendId, new OKCallBack<String>() {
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
                            // The list is reloaded only on success. Otherwise the row stays as it
                            // is.
                            if (success) {
                                getApplyList();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }
    private void getApplyList() {
        final Message m = new Message();
        // The literal "1" is appended to the list endpoint.
        FinalHttp.post(FinalApi.ApplyList+"1", new OKCallBack<String>() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(String s) {
                String res = new String(s);
                if(HttpClientInterceptor.interceptor(res,context,1)) {
                    m.obj = res;
                    m.what = 1;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(res);
                        // The reply nests the array: the "list" array sits inside the "data"
                        // object, not at the top level.
                        jsonObject = jsonObject.getJSONObject("data");
                        JSONArray j = jsonObject.getJSONArray("list");
                        // A non-empty list replaces the rows. An empty one clears them in the else
                        // branch, so the last handled application vanishes.
                        if (j.length() > 0) {
                            friendList.clear();
                            for (int i = 0; i < j.length(); i++) {
                                JSONObject temp = j.getJSONObject(i);
                                Friend foo = new Friend();
                                foo.setId(temp.getLong("id"));
                                foo.setUser_Id(temp.getLong("userId"));
                                foo.setInsertTime(temp.getString("insertTime"));
                                foo.setUserName(temp.getString("userName"));
                                foo.setSex(temp.getString("sex"));
                                // The JSON keys differ from the field names: "Photo" has a capital
                                // P, "totalLevel" fills lv, and "label" fills achievement.
                                foo.setPhoto(temp.getString("Photo"));
                                foo.setLv(temp.getInt("totalLevel"));
                                foo.setAchievement(temp.getString("label"));
                                friendList.add(foo);
                            }
                            notifyDataSetChanged();
                        } else {
                            // Clearing and notifying here keeps the ListView from showing stale
                            // rows after the final application is handled.
                            friendList.clear();
                            notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
