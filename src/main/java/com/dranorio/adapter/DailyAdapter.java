/*
 * Lists daily tasks, each with a name, a description and a claim button image. The button's image
 * and enabled state follow the task's state: 0 cannot be claimed, 1 can be claimed, 2 already
 * claimed. The list must be supplied through setList before the adapter is attached, since
 * getCount reads it directly. Tapping the button posts the task id to FinalApi.ReceiveAward. A
 * success reply marks the task as state 2, redraws the list and toasts the points earned; a
 * failure reply toasts the server's message.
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
import com.dranorio.bean.DailyBean;
import com.dranorio.okhttp.FinalApi;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * 数据集合
     */
    private List<DailyBean.DataBean.ListBean> list;
    private Context context;
    /**
     * Holds the holder of the row most recently bound by getView. The request callbacks below read
     * this field when they run, not the holder of the tapped row.
     */
    private MyViewHolder myViewHolder;

    public DailyAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<DailyBean.DataBean.ListBean> list) {
        this.list = list;
    }

    /**
     * Used only by onClick below. It may be left unset, since onClick checks for null.
     */
    private DailyItemClickLisenter itemClickLisenter;

    public void setDailyItemClickLisenter(DailyItemClickLisenter itemClickLisenter) {
        this.itemClickLisenter = itemClickLisenter;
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
    public View getView(final int position, View view, ViewGroup parent) {
        //判断view是否为空
        if (view == null) {
            myViewHolder = new MyViewHolder();
            view = View.inflate(context, R.layout.daily_adapter_layout, null);
            myViewHolder.taskTv = (TextView) view.findViewById(R.id.daily_adapter_task_text);
            myViewHolder.contentTv = (TextView) view.findViewById(R.id.daily_adapter_content_text);
            myViewHolder.completeTv = (ImageView) view.findViewById(R.id.daily_adapter_complete_text);

            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }
        myViewHolder.taskTv.setText(list.get(position).getName());
        myViewHolder.contentTv.setText(list.get(position).getDescribe());
        // States other than 0, 1 and 2 match no branch, so a recycled row keeps the image and
        // enabled flag from whatever it showed before.
        if (list.get(position).getState() == 0){
            // A disabled view does not deliver clicks, so only state-1 rows can start the claim
            // request below.
            myViewHolder.completeTv.setEnabled(false);
            Glide.with(context).load(R.drawable.nto_complete).into(myViewHolder.completeTv);//不能领取
        }else if (list.get(position).getState() == 1){
            myViewHolder.completeTv.setEnabled(true);
            Glide.with(context).load(R.drawable.receive_awards).into(myViewHolder.completeTv);//领取
        }else if (list.get(position).getState() == 2){
            myViewHolder.completeTv.setEnabled(false);
            Glide.with(context).load(R.drawable.complete_bt).into(myViewHolder.completeTv);//已领取
        }
        //设置点击事件
        myViewHolder.completeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                // The request carries only the task's id, under the key taskAwardRulesId.
                params.put("taskAwardRulesId",list.get(position).getId());
                FinalHttp.post(FinalApi.ReceiveAward,params,new OKCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            s = new String(s);
                            JSONObject jsonObject = new JSONObject(s);
                            // getBoolean throws JSONException when success is missing or not a
                            // boolean. The catch below only prints the trace, so the user sees
                            // nothing in that case.
                            Boolean success = jsonObject.getBoolean("success");
                            if (success){
                                // The data object must hold integral and activePoint as ints. For
                                // example, values 10 and 5 produce a toast reporting 10 points and
                                // 5 activity points.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                int scoreNum = jsonObject1.getInt("integral");
                                int activeNum = jsonObject1.getInt("activePoint");
                                // Setting state 2 before notifyDataSetChanged makes the redraw
                                // pick the completed image and the disabled state for this row.
                                list.get(position).setState(2);
                                notifyDataSetChanged();
                                myViewHolder.completeTv.setEnabled(false);//变成完成状态
                                Toast.makeText(context,"您获取"+scoreNum+"积分，"+activeNum+"活跃点",Toast.LENGTH_SHORT).show();

                            }else {
                                Toast.makeText(context,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Network failures show a toast and make no state change.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Toast.makeText(context,"网络连接失败，请稍后重试",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        return view;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (itemClickLisenter != null) {
            itemClickLisenter.itemId((Integer) v.getTag());
        }
    }

    public class MyViewHolder {
        private TextView taskTv;
        private TextView contentTv;
        private ImageView completeTv;

    }

    public interface DailyItemClickLisenter {
        void itemId(int position);
    }
}
