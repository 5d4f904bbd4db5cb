/*
 * Lists tasks with their name, coin reward, progress and a claim label, and lets the user claim a
 * finished task's reward by tapping the label. Each bind picks the label by comparing num with
 * totalnum and then checking the receive flag. A tap repeats that check and then posts to the
 * reward endpoint with the task id. On a successful reply the task bean is marked as received, and
 * the holder's label is updated if it still shows that row, so a later rebind keeps the claimed
 * state.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.bean.TaskBean;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAdapter extends BaseAdapter {

    Context context;
    List<TaskBean> taskList;

    public TaskAdapter(Context context, List<TaskBean> taskList) {
        super();
        this.context = context;
        this.taskList = taskList;
    }

    @Override
    public int getCount() {
        return taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is cached in the view tag, so the findViewById lookups run only when a row is
        // first inflated.
        Myhold holder = null;
        if (null == convertView) {
            holder = new Myhold();
            convertView = View.inflate(context, R.layout.task_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvTaskName);
            holder.tvCoin = (TextView) convertView.findViewById(R.id.tvTaskCoin);
            holder.tvType = (TextView) convertView.findViewById(R.id.tvTaskType);
            holder.tvSuccess = (TextView) convertView.findViewById(R.id.tvTaskSuccess);
            convertView.setTag(holder);
        } else {
            holder = (Myhold) convertView.getTag();
        }
        holder.tvName.setText(taskList.get(position).getName());
        holder.tvCoin.setText(taskList.get(position).getCoin() + "");
        // Progress is shown as num over total, so 3 of 5 gives "3/5".
        holder.tvType.setText(taskList.get(position).getNum() + "/" + taskList.get(position).getTotalnum());
        // A recycled row may still carry the underline from a claimable task, so the underline is
        // cleared before the label is chosen.
        holder.tvSuccess.getPaint().setUnderlineText(false);
        // A task counts as finished once num reaches totalnum, and only a finished task that has
        // not been received gets the underlined claim label.
        if (taskList.get(position).getNum() < taskList.get(position).getTotalnum()) {
            holder.tvSuccess.setText("未完成");
            holder.tvSuccess.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            if (taskList.get(position).getReceive()) {
                holder.tvSuccess.setText("已领取");
                holder.tvSuccess.setTextColor(context.getResources().getColor(R.color.light_green));
            } else {
                holder.tvSuccess.setText("领取");
                holder.tvSuccess.setTextColor(context.getResources().getColor(R.color.white));
                // setFlags replaces the paint's whole flag set with the underline flag, which is
                // why anti-aliasing is switched back on right after.
                holder.tvSuccess.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.tvSuccess.getPaint().setAntiAlias(true);
            }
        }
        // Records which row this holder shows now. The reply to a claim arrives later and compares
        // against this value, because the view may have been recycled for another row by then.
        holder.position = position;
        final Myhold myhold = holder;
        holder.tvSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the bean at tap time rather than the label, so the task is
                // judged by its current values.
                if (taskList.get(position).getNum() < taskList.get(position).getTotalnum()) {
                    Toast.makeText(context, "任务还未完成,请完成后再领取奖励吧！", Toast.LENGTH_SHORT).show();
                } else {
                    if (taskList.get(position).getReceive()) {
                        Toast.makeText(context, "您已领取该奖励！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The task id is appended to the endpoint path, and the server's reply
                        // decides whether the claim succeeded.
                        FinalHttp.post(FinalApi.getTaskGold + taskList.get(position).getId(), new OKCallBack<String>() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Toast.makeText(context, R.string.Request_Defeat, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(String s) {
                                String json = new String(s);
                                // The body is parsed only when the interceptor returns true.
                                if (HttpClientInterceptor.interceptor(json, context, 1)) {
                                    try {
                                        JSONObject object = new JSONObject(json);
                                        boolean success = object.getBoolean("success");
                                        String msg = object.getString("msg");
                                        // On success the task is marked received, so a rebound
                                        // row stays claimed, and the row text and colour change.
                                        // The server message is shown in either case.
                                        if (success) {
                                            taskList.get(position).setReceive(true);
                                        }
                                        if (success && myhold.position == position) {
                                            myhold.tvSuccess.setText("已领取");
                                            myhold.tvSuccess.setTextColor(context.getResources().getColor(R.color.light_green));
                                        }
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, R.string.Server_Error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        return convertView;
    }

    private class Myhold {
        TextView tvName, tvCoin, tvType, tvSuccess;
        int position;
    }
}
