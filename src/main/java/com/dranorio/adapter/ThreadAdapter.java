/*
 * Shows a list of tasks, each with its name, description and a status image picked from the task's
 * state, and lets the user claim a task's reward by tapping that image. setList must be given a
 * non-null list before the list view asks for the count, since getCount reads it directly. A tap
 * posts the task's id to the award endpoint. On a successful reply the item's state becomes 2 and
 * notifyDataSetChanged redraws the rows. A failure reply or a network error only shows a toast.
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
import com.dranorio.bean.ThreadBean;
import com.dranorio.okhttp.FinalApi;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreadAdapter extends BaseAdapter{
    private Context context;
    private List<ThreadBean.DataBean.ListBean> list;
    /**
     * Holds the holder of whichever row getView bound last; every getView call overwrites it.
     */
    private MyViewHolder myViewHolder;
    public ThreadAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it appear after the next
     * notifyDataSetChanged.
     */
    public void setList(List<ThreadBean.DataBean.ListBean> list) {
        this.list = list;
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
        // A new row inflates the layout once, caches its three views in a holder and stores that
        // holder as the view's tag. A recycled row reads the holder back and skips findViewById.
        if (convertView==null){
            myViewHolder = new MyViewHolder();
            convertView= View.inflate(context, R.layout.daily_adapter_layout,null);
            myViewHolder.taskTv = (TextView) convertView.findViewById(R.id.daily_adapter_task_text);
            myViewHolder.contentTv = (TextView) convertView.findViewById(R.id.daily_adapter_content_text);
            myViewHolder.completeTv = (ImageView) convertView.findViewById(R.id.daily_adapter_complete_text);
            convertView.setTag(myViewHolder);
        }else {
            myViewHolder = (MyViewHolder) convertView.getTag();
        }
        myViewHolder.taskTv.setText(list.get(position).getName());
        myViewHolder.contentTv.setText(list.get(position).getDescribe());
        // State 0 gets a disabled image and state 1 an enabled one. Any other value, including the
        // 2 set after a claim, gets a disabled image. Since Android does not deliver taps to a
        // disabled view, only state 1 rows start a claim; for example, state 1 loads
        // receive_awards and enables the view.
        if (list.get(position).getState()==0){ // 未完成
            myViewHolder.completeTv.setEnabled(false);
            Glide.with(context).load(R.drawable.nto_complete).into(myViewHolder.completeTv);
        }else if (list.get(position).getState()==1){ // 已完成
            myViewHolder.completeTv.setEnabled(true);
            Glide.with(context).load(R.drawable.receive_awards).into(myViewHolder.completeTv);
        }else { // 已领取
            myViewHolder.completeTv.setEnabled(false);
            Glide.with(context).load(R.drawable.complete_bt).into(myViewHolder.completeTv);
        }
        // The listener is attached again on every bind so that it captures this call's position;
        // the request sends that item's id as taskAwardRulesId.
        myViewHolder.completeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                params.put("taskAwardRulesId",list.get(position).getId());
                // 领取奖励请求
                FinalHttp.post(FinalApi.ReceiveAward, params,new OKCallBack<String>() {
                    // A network failure leaves the row unchanged and shows a toast.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Toast.makeText(context,"网络连接失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String t) {
                        // The reply must be JSON with a boolean success. When success is true,
                        // data must hold integral and activePoint as ints; if either is missing,
                        // getInt throws, the catch only prints the trace and the item keeps its
                        // state.
                        String result = new String(t);
                        try {
                            JSONObject object = new JSONObject(result);
                            boolean success = object.getBoolean("success");
                            if (success){
                                JSONObject jsonObject = object.getJSONObject("data");
                                int integral = jsonObject.getInt("integral");
                                int activePoint = jsonObject.getInt("activePoint");
                                // State 2 makes the next bind of this item show the claimed image,
                                // disabled.
                                list.get(position).setState(2);
                                notifyDataSetChanged();
                                myViewHolder.completeTv.setEnabled(false);
                                Toast.makeText(context, "您获取"+integral+"积分，"+activePoint+"活跃点", Toast.LENGTH_SHORT).show();
                            }else {
                                // When success is false, the server's message field is shown to
                                // the user as it is.
                                Toast.makeText(context, object.getString("message"), Toast.LENGTH_SHORT).show();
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
    /**
     * Holds one row's three views and is stored as the row view's tag.
     */
    public class MyViewHolder{
        private TextView taskTv;
        private TextView contentTv;
        private ImageView completeTv;
    }
}
