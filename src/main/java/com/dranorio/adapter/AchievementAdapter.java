/*
 * Binds a list of achievement beans to rows showing name, description, progress and a status
 * label, and lets the user claim a finished achievement's title. Tapping the status label posts
 * that achievement's id to the use endpoint. On a success reply the adapter fetches the whole list
 * again, empties and refills the caller's list in place, and redraws. Every server reply first
 * passes through HttpClientInterceptor.interceptor, and parsing runs only when that returns true.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.bean.AchievementBean;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成就墙列表Adapter
 */

public class AchievementAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read colors and show toasts.
     */
    Context context;
    /**
     * The caller's own list, not a copy: getAchievementList clears and refills it, so the caller
     * sees the new contents too.
     */
    List<AchievementBean> abList;

    public AchievementAdapter(Context context,List<AchievementBean> abList) {
        this.context=context;
        this.abList=abList;
    }

    @Override
    public int getCount() {
        return abList.size();
    }

    @Override
    public Object getItem(int position) {
        return abList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Holder pattern: a fresh row is inflated once and its views are cached in the tag. A
        // recycled row keeps whatever text and colors its last position had, so every field below
        // is set again on each bind.
        if(convertView==null){
            convertView=View.inflate(context,R.layout.achievement_item,null);
            holder=new ViewHolder();
            holder.tvName=(TextView)convertView.findViewById(R.id.tvAchievement_Item_Name);
            holder.tvDescription=(TextView)convertView.findViewById(R.id.tvAchievement_Item_Description);
            holder.tvProgress=(TextView)convertView.findViewById(R.id.tvAchievement_Item_Progress);
            holder.tvUse=(TextView)convertView.findViewById(R.id.tvAchievement_Item_Use);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.tvName.setText(abList.get(position).getName());
        holder.tvDescription.setText(abList.get(position).getDescription());
        // Example: a complateRate of 3 and a totalRate of 10 shows "进度：3/10".
        holder.tvProgress.setText("进度："+abList.get(position).getComplateRate()+"/"+abList.get(position).getTotalRate());
        // There are three states. Finished and in use shows a green "已使用". Finished but not in use
        // shows "使用称号" in xq_text_color. Unfinished shows red progress and a black "未完成".
        if(abList.get(position).isfinish()){
            holder.tvProgress.setTextColor(context.getResources().getColor(R.color.light_green));
            if(abList.get(position).isUse()){
                holder.tvUse.setTextColor(context.getResources().getColor(R.color.light_green));
                holder.tvUse.setText("已使用");
            }else {
                holder.tvUse.setText("使用称号");
                holder.tvUse.setTextColor(context.getResources().getColor(R.color.xq_text_color));
            }
        }else{
            holder.tvProgress.setTextColor(context.getResources().getColor(R.color.red));
            holder.tvUse.setText("未完成");
            holder.tvUse.setTextColor(context.getResources().getColor(R.color.black));
        }
        // A new listener is attached on every bind and replaces the one from the row's previous
        // position. It captures the final position, so it acts on the bean shown now.
        holder.tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The achievement id is appended straight onto the endpoint string, and no body
                // params are sent.
                FinalHttp.post(FinalApi.useAchievement+abList.get(position).getId(),new OKCallBack<String>(){
                    @Override
                    public void onSuccess(String s) {
                        String res=new String(s);
                        // The if has no braces, so the whole try block below runs only when the
                        // interceptor accepts the reply (flag 1).
                        if(HttpClientInterceptor.interceptor(res,context,1))
                            try {
                                JSONObject jsonObject=new JSONObject(res);
                                boolean success=jsonObject.getBoolean("success");
                                if(success){
                                    // The list is reloaded from the server instead of flipping the
                                    // use flag locally, so every row's in-use state comes from the
                                    // reply.
                                    getAchievementList();
                                }else {
                                    // A success value of false shows only a generic failure toast.
                                    // A malformed reply is only logged.
                                    Toast.makeText(context,"使用失败",Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                     // Network failures are logged and nothing is shown to the user.
                     e.printStackTrace();
                    }
                });
            }
        });
        return convertView;
    }
    /**
     * Caches the four text views of one inflated row so getView skips findViewById on recycled
     * rows.
     */
    class ViewHolder{
        TextView tvName;
        TextView tvDescription;
        TextView tvProgress;
        TextView tvUse;
    }
    //请求成就列表
    private void getAchievementList(){
          // Posts to the list endpoint with no params. Each row's fields come from the "data"
          // array of the reply.
          FinalHttp.post(FinalApi.GetAchievement_List, new OKCallBack<String>() {
              @Override
              public void onFailure(Call call, IOException e) {
               e.printStackTrace();
              }

              @Override
              public void onSuccess(String s) {
                  String res=new String(s);
                  if(HttpClientInterceptor.interceptor(res,context,1)){
                      try {
                          JSONObject jsonObject=new JSONObject(res);
                          JSONArray jsonArray = jsonObject.getJSONArray("data");
                          // An empty data array leaves the current list and rows unchanged.
                          if (jsonArray.length() > 0) {
                              // The list is cleared only after the array is known to be non-empty,
                              // and it is refilled in reply order.
                              abList.clear();
                              for (int i = 0; i < jsonArray.length(); i++) {
                                  JSONObject temp = jsonArray.getJSONObject(i);
                                  AchievementBean bean = new AchievementBean();
                                  bean.setId(temp.getLong("id"));
                                  bean.setUse(temp.getBoolean("use"));
                                  bean.setGold(temp.getInt("gold"));
                                  bean.setComplateRate(temp.getInt("complateRate"));
                                  // The JSON key "total" fills totalRate. A missing key throws,
                                  // and the catch below then leaves the list partly refilled.
                                  bean.setTotalRate(temp.getInt("total"));
                                  bean.setName(temp.getString("name"));
                                  bean.setDescription(temp.getString("description"));
                                  bean.setIsfinish(temp.getBoolean("isfinish"));
                                  abList.add(bean);
                              }
                              // Makes the ListView call getCount and getView again against the
                              // refilled list.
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
