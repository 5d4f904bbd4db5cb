/*
 * Lists organisation members in a ListView with exam score, points, user name, stage name, like
 * count, rank and a like icon. Rank comes from the list order, not from any field. Tapping the
 * like icon posts a like for that member through FinalHttp. On a successful reply the member's
 * count and liked flag are changed in the shared list and the whole list is redrawn, so the next
 * bind shows the new state rather than the row being edited directly.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.bean.OrganiztionMemberBean;
import com.dranorio.customview.CircleImageView;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.T;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrganiztionAcrtivityAdapter extends BaseAdapter {
    private ArrayList<OrganiztionMemberBean> list;
    private Context context;

    public MyOrganiztionAcrtivityAdapter(ArrayList<OrganiztionMemberBean> list, Context context) {
        this.list = list;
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
        MyViewHolder holder;
        if (convertView == null){
            holder = new MyViewHolder();
            convertView = View.inflate(context,R.layout.my_organiztion_activity_adapter_layout,null);
            holder.highest = (TextView) convertView.findViewById(R.id.my_organiztion_activity_adapter_highest_textview);
            holder.integral = (TextView) convertView.findViewById(R.id.my_organiztion_activity_adapter_integral_textview);
            holder.username = (TextView) convertView.findViewById(R.id.my_organiztion_activity_adapter_username_textview);
            holder.raiseImg = (TextView) convertView.findViewById(R.id.my_organiztion_activity_adapter_raise_textview);
            holder.topImg = (CircleImageView) convertView.findViewById(R.id.my_organiztion_activity_adapter_listview);
            holder.imgLike = (ImageView) convertView.findViewById(R.id.img_like);
            holder.tvLikeNum = (TextView) convertView.findViewById(R.id.tv_like_num);
            holder.tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
            convertView.setTag(holder);
        }else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // The empty-string prefix turns each value into a String, so a numeric value is shown as
        // text rather than being taken by setText as a resource id.
        holder.highest.setText(""+list.get(position).getExamScore());
        holder.integral.setText(""+list.get(position).getIntegral());
        holder.username.setText(list.get(position).getUname());
        holder.raiseImg.setText(list.get(position).getStageName());
        holder.tvLikeNum.setText(""+list.get(position).getUpNum());

        // The icon is chosen from the stored flag on every bind, so a recycled row always shows
        // this member's own liked state.
        if (list.get(position).isUp()){
            Glide.with(context).load(R.drawable.fabulous).into(holder.imgLike);
        }else {
            Glide.with(context).load(R.drawable.notfabulous).into(holder.imgLike);
        }

        // Ranks are 1-based positions in the list, so the row at position 0 shows "1". The ranking
        // shown follows the list order as given.
        holder.tvRank.setText(""+(position+1));
        holder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams requestParams = new RequestParams();
                // The request names the member by user id, with the like type set to "person".
                requestParams.put("upTargetId",list.get(position).getUserId());
                requestParams.put("upType","person");
                FinalHttp.post(FinalApi.FabulousOk, requestParams, new OKCallBack<String>() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Any transport failure shows a fixed network-failure toast and leaves the
                        // list as it was.
                        Toast.makeText(context,"网络连接失败",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String string) {
                        String string1 = new String(string);
                        try {
                            JSONObject jsonObject = new JSONObject(string1);
                            // Only a reply whose "success" field is true updates the count and
                            // flag; otherwise the server's "message" is shown as a toast. A reply
                            // that is not JSON, or that lacks these fields, throws JSONException,
                            // which is only printed.
                            if (jsonObject.getBoolean("success")){
                                list.set(position,list.get(position));
                                // The count goes up by one locally instead of being read again
                                // from the server, so 7 becomes 8. notifyDataSetChanged then
                                // rebinds the rows, which shows the new count and the liked icon.
                                list.get(position).setUpNum(list.get(position).getUpNum()+1);
                                list.get(position).setUp(true);
                                notifyDataSetChanged();
                                T.s(context,jsonObject.getString("message"));
                            }else {
                                Toast.makeText(context,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        return convertView;
    }

    public class MyViewHolder{
        private ImageView topImg;
        private TextView highest;
        private TextView integral;
        private TextView username;
        private TextView raiseImg;
        private TextView tvRank;
        private TextView tvLikeNum;
        private ImageView imgLike;


    }
}
