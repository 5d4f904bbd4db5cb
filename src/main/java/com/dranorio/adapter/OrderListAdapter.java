/*
 * Lists certificate orders and keeps a per-second countdown of the time left to pay. The
 * constructor starts a Timer task that runs every second: it lowers each positive surplus_time by
 * one, marks an order STATE_CANCEL when it reaches zero, then sends message 1 to the handler,
 * which calls notifyDataSetChanged so rows redraw. getView binds the image, name, price, time and
 * a state-dependent action button. The cancel button posts the order number to the server and
 * hands the reply to the handler as message 2. cancelCountDown stops the timer.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.activity.Certificate;
import com.dranorio.activity.OrderPay;
import com.dranorio.bean.OrderBean;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.url.Pay;
import com.dranorio.util.HttpClientInterceptor;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private List<OrderBean> orderBeanList;
    /**
     * Indexed by certificate level minus one: level 1 uses imgs[0], level 2 uses imgs[1], and any
     * other level falls back to imgs[2].
     */
    private int[] imgs = {R.drawable.primary_certificate,
                    R.drawable.middle_certificate,
                    R.drawable.senior_certificate};
    /**
     * One timer per adapter. Its task runs on the timer's own thread and reaches the UI only
     * through handler.
     */
    private Timer timer;


    public OrderListAdapter(Context context, List<OrderBean> orderBeanList){
        this.context = context;
        this.orderBeanList = orderBeanList;
        timer = new Timer();
        // The handler field is initialized before this constructor body runs. The task's first run
        // happens at once, so it already has a handler to post to.
        startCountDownTime();//开始倒计时
    }
    @Override
    public int getCount() {
        return orderBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The amount is divided by 100 as a double, so 1990 shows as "￥19.9" and 2000 as "￥20.0".
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.order_list_item, null);
            viewHolder.img = view.findViewById(R.id.img);
            viewHolder.tvState = view.findViewById(R.id.tvState);
            viewHolder.tvGoods = view.findViewById(R.id.tvGoodsName);
            viewHolder.tvTime = view.findViewById(R.id.tvTime);
            viewHolder.tvAmount = view.findViewById(R.id.tvAmount);
            viewHolder.tvGo = view.findViewById(R.id.tvGo);
            viewHolder.tvCancel = view.findViewById(R.id.tvCancel);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        //根据证书等级显示不同图片
        if (orderBeanList.get(position).getLevel() == 1) {
            viewHolder.img.setImageDrawable(context.getResources().getDrawable(imgs[0]));
        } else if (orderBeanList.get(position).getLevel() == 2) {
            viewHolder.img.setImageDrawable(context.getResources().getDrawable(imgs[1]));
        } else {
            viewHolder.img.setImageDrawable(context.getResources().getDrawable(imgs[2]));
        }

        //商品名
        viewHolder.tvGoods.setText(orderBeanList.get(position).getName());
        //订单费用
        viewHolder.tvAmount.setText("￥" + ((double) orderBeanList.get(position).getAmount() / 100));
        //订单时间
        viewHolder.tvTime.setText(orderBeanList.get(position).getPlace_order_time());
        // state is captured when the row is bound. The timer refreshes the list every second, so
        // rows are rebound and their listeners are replaced with the current state.
        final int state = orderBeanList.get(position).getState();
        //剩余支付时间
        int surplus_time = orderBeanList.get(position).getSurplus_time();
        System.out.println("剩余时长：" + surplus_time);

        //订单状态
        if (state == Pay.STATE_NORMAL.intValue()) {
            viewHolder.tvState.setText("已完成");
            viewHolder.tvGo.setText("查看证书");
            viewHolder.tvGo.setBackground(context.getResources().getDrawable(R.drawable.continue_answer));
            viewHolder.tvCancel.setVisibility(View.GONE);
        } else if (state == Pay.STATE_WAITFORPAYMENT.intValue()) {//待支付
            // For unpaid orders, the state label shows the remaining time instead of a fixed text.
            setSurplusTime(viewHolder, surplus_time);
            viewHolder.tvGo.setText("继续支付");
            viewHolder.tvGo.setBackground(context.getResources().getDrawable(R.drawable.continue_answer));
            viewHolder.tvCancel.setVisibility(View.VISIBLE);

        } else {//已取消
            viewHolder.tvState.setText("已取消");
            viewHolder.tvGo.setText("订单已取消");
            viewHolder.tvCancel.setVisibility(View.GONE);
            viewHolder.tvGo.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.tvGo.setBackground(null);
        }

        viewHolder.tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Completed orders open the certificate screen with the certificate id. Cancelled
                // orders match neither branch, so clicking them does nothing.
                if (state == Pay.STATE_NORMAL.intValue()) {
                    Intent intent = new Intent(context, Certificate.class);
                    intent.putExtra("CertificateId", orderBeanList.get(position).getCertificateId());
                    context.startActivity(intent);
                } else if (state == Pay.STATE_WAITFORPAYMENT.intValue()) {
                    // The payment screen receives the order number, the raw amount, the order type
                    // and the seconds left as counted down so far.
                    Intent intent = new Intent(context, OrderPay.class);
                    intent.putExtra("OutGradeNo", orderBeanList.get(position).getOrderNo());
                    intent.putExtra("Amount", orderBeanList.get(position).getAmount());
                    intent.putExtra("Type", Pay.TYPE_CERTIFICATE);
                    intent.putExtra("Time", orderBeanList.get(position).getSurplus_time());
                    context.startActivity(intent);
                }

            }
        });

        viewHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tradeNo = orderBeanList.get(position).getOrderNo();//订单号
                // The holder and position travel with the request so the reply can update this
                // row.
                cancelOrder(tradeNo, viewHolder, position);

            }
        });

        return view;
    }

    /**
     * Sends the order number as tradeNo to the CancelOrder endpoint. A reply is forwarded only
     * when HttpClientInterceptor.interceptor accepts it. The JSON, position and holder travel in a
     * message with what = 2, which leaves parsing and UI changes to the handler. A failed request
     * only prints the stack trace and shows a network-error toast.
     */
    private void cancelOrder(String tradeNo, final ViewHolder viewHolder, final int position) {
        RequestParams params = new RequestParams();
        params.put("tradeNo", tradeNo);
        FinalHttp.post(FinalApi.CancelOrder, params, new OKCallBack<String>() {

        @Override
        public void onSuccess(String result) {
            String json = new String(result) ;
              if(HttpClientInterceptor.interceptor(json, context, 1)) {
                  Message message = new Message();
                  message.obj = viewHolder;
                  Bundle bundle = new Bundle();
                  bundle.putString("json", json);
                  bundle.putInt("position", position);
                  message.setData(bundle);
                  message.what = 2;
                  handler.sendMessage(message);
              }
        }

        @Override
        public void onFailure(Call arg0, IOException arg1) {
            arg1.printStackTrace();
            Toast.makeText(context, R.string.InterNet_Error, Toast.LENGTH_SHORT).show();
        }

    });
    }

    /**
     * Formats seconds as minutes:seconds after "待支付", zero-padding to two digits. Examples: 7
     * gives 00:07, 45 gives 00:45, 60 gives 01:00, 125 gives 02:05 and 725 gives 12:05. From 600
     * seconds up, the minutes already have two digits, so no padding is added.
     */
    private void setSurplusTime(ViewHolder viewHolder, int surplus_time) {
        if(surplus_time < 60){//不足1分钟
            if (surplus_time < 10){
                viewHolder.tvState.setText("待支付 00:0" + surplus_time);
            }else {
                viewHolder.tvState.setText("待支付 00:" + surplus_time);
            }
        }else if(surplus_time == 60){//1分钟
            viewHolder.tvState.setText("待支付 01:00");
        }else if(surplus_time < 600 && surplus_time > 60){//大于1分钟，小于10分钟
            int min = surplus_time / 60;
            int sec = surplus_time % 60;
            if (sec < 10){
                viewHolder.tvState.setText("待支付 0" + min + ":0" + sec);
            }else {
                viewHolder.tvState.setText("待支付 0" + min + ":" + sec);
            }
        }else {
            int min = surplus_time / 60;
            int sec = surplus_time % 60;
            if (sec < 10){
                viewHolder.tvState.setText("待支付 " + min + ":0" + sec);
            }else {
                viewHolder.tvState.setText("待支付 " + min + ":" + sec);
            }
        }
    }

    /**
     * Each tick counts down only orders with time left, so orders already at zero are not touched
     * again, including ones cancelled through the server. An order reaching zero is switched to
     * STATE_CANCEL in the same tick. The refresh message is sent every tick, whether or not
     * anything changed.
     */
    private void startCountDownTime(){
        TimerTask task = new TimerTask(){
            public void run(){
                for (int i = 0; i < orderBeanList.size(); i++){
                    if (orderBeanList.get(i).getSurplus_time() > 0){
                        int second = orderBeanList.get(i).getSurplus_time();
                        orderBeanList.get(i).setSurplus_time(second - 1);
                        if (orderBeanList.get(i).getSurplus_time() == 0){
                            orderBeanList.get(i).setState(Pay.STATE_CANCEL);
                        }
                    }
                }
                handler.sendEmptyMessage(1);

            }
        };
        // There is no delay before the first run, then a 1000 ms period. An order with 3 seconds
        // left therefore reaches zero and is cancelled on the third run, about two seconds after
        // construction.
        timer.schedule(task, 0, 1000);
    }

    /** Stops the countdown; the list calls it when it replaces this adapter or is destroyed. */
    public void cancelCountDown() {
        // Once cancelled, this Timer takes no new tasks, so the countdown cannot be restarted on
        // the same adapter.
        timer.cancel();
    }

    /*
    Handler 1：刷新列表
    2：处理取消订单的结果
     */
    private Handler handler = new Handler() {
        // Created with the no-argument constructor, the handler is bound to the looper of the
        // thread that builds the adapter, so both messages are handled on that thread.
        public void handleMessage(Message mg) {
            super.handleMessage(mg);
            switch (mg.what) {
                case 2: {
                    final ViewHolder viewHolder = (ViewHolder) mg.obj;
                    Bundle bundle = mg.getData();
                    String json = bundle.getString("json");

                    int position = bundle.getInt("position");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean success = jsonObject.getBoolean("success");
                        // On success, the cancel button is hidden at once. The state change and
                        // zeroed time show up when the next timer tick refreshes the list, and the
                        // zero keeps the countdown from touching the order. A missing "success"
                        // key raises JSONException, which is only printed.
                        if (success) {
                            //取消订单成功
                            Toast.makeText(context, "取消订单成功！", Toast.LENGTH_SHORT).show();
                            viewHolder.tvCancel.setVisibility(View.GONE);
                            orderBeanList.get(position).setState(Pay.STATE_CANCEL);
                            orderBeanList.get(position).setSurplus_time(0);
                        } else {
                            Toast.makeText(context, "取消订单失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                case 1: {
                    notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }

        }
    };

    class ViewHolder {
        ImageView img;
        TextView tvState, tvTime, tvGoods, tvAmount, tvGo, tvCancel;
    }
}
