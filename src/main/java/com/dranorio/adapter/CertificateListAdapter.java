/*
 * Lists certificates with name, level badge, score, fee text and a sign-up button whose look
 * depends on payment state. Tapping the button opens OrderInformation with the product id for an
 * unpaid certificate. Any other state opens OrderPay with order number, actual price, certificate
 * type and remaining time. In the paid-complete state the button is invisible and disabled.
 */
package com.dranorio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.activity.OrderInformation;
import com.dranorio.activity.OrderPay;
import com.dranorio.bean.CertificateBean;
import com.dranorio.url.Pay;

import java.util.List;

public class CertificateListAdapter extends BaseAdapter {
    private Context context;
    private List<CertificateBean> cbList;

    public CertificateListAdapter(Context context, List<CertificateBean> cbList) {
        this.context = context;
        this.cbList = cbList;
    }

    @Override
    public int getCount() {
        return cbList.size();
    }

    @Override
    public Object getItem(int i) {
        return cbList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 用这个数组来保存每个等级的图片
     */
    private int[] imgs = new int[]{R.drawable.primary_certificate,R.drawable.middle_certificate
            ,R.drawable.senior_certificate};

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null){
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.certificate_list_item,null);
            holder.img = view.findViewById(R.id.img);
            holder.imgBuy = view.findViewById(R.id.imgBuy);
            holder.tvPrice = view.findViewById(R.id.tvPrice);
            holder.tvScore = view.findViewById(R.id.tvScore);
            holder.tvSignUp = view.findViewById(R.id.tvSignUp);
            holder.tvName = view.findViewById(R.id.tvName);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.tvName.setText(cbList.get(position).getName());
        // Any level other than 1 or 2, including 0, gets the senior badge.
        if (cbList.get(position).getLevel()==1){
            holder.img.setImageDrawable(context.getResources().getDrawable(imgs[0]));
        }else if (cbList.get(position).getLevel()==2){
            holder.img.setImageDrawable(context.getResources().getDrawable(imgs[1]));
        }else {
            holder.img.setImageDrawable(context.getResources().getDrawable(imgs[2]));
        }
        // Appending an empty string makes the score text. Passing a bare int to setText would be
        // read as a string resource id.
        holder.tvScore.setText(cbList.get(position).getScore()+"");
        // Fee text uses actual_price divided by 100, so 12345 shows as 123.45元. The paper
        // certificate fee is always the fixed 50元 text.
        if (cbList.get(position).getPay()== Pay.PAY_COMPLETE){
            holder.tvPrice.setText(Html.fromHtml(String.format("申领证书需缴费<font color='#ff0000'>%1$s</font>,如您需要纸质证书还需缴纳工本费<font color='#ff0000'>%2$s</font>。"
                    , (double)cbList.get(position).getActual_price()/100+"元","50元")));
            holder.imgBuy.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the button's space in the row layout.
            holder.tvSignUp.setVisibility(View.INVISIBLE);
            // Each branch sets the button's color, background and enabled state, because a
            // recycled row may carry another state's settings.
            holder.tvSignUp.setTextColor(context.getResources().getColor(R.color.light_green));
            holder.tvSignUp.setBackground(null);
            holder.tvSignUp.setEnabled(false);
        }else if (cbList.get(position).getPay()==Pay.PAY_NO){
            // In the unpaid branch the price is shown as getPrice returns it, with no division by
            // 100.
            holder.tvPrice.setText(Html.fromHtml(String.format("申领证书需缴费<font color='#ff0000'>%1$s</font>,如您需要纸质证书还需缴纳工本费<font color='#ff0000'>%2$s</font>。"
                    , cbList.get(position).getPrice()+"元","50元")));
            holder.imgBuy.setVisibility(View.GONE);
            holder.tvSignUp.setVisibility(View.VISIBLE);
            holder.tvSignUp.setText("申领缴费");
            holder.tvSignUp.setTextColor(context.getResources().getColor(R.color.white));
            holder.tvSignUp.setBackground(context.getResources().getDrawable(R.drawable.orange_frame));
            holder.tvSignUp.setEnabled(true);
        }else {
            // Any pay value other than complete or unpaid is shown as awaiting payment, with a 待付款
            // button.
            holder.tvPrice.setText(Html.fromHtml(String.format("申领证书需缴费<font color='#ff0000'>%1$s</font>,如您需要纸质证书还需缴纳工本费<font color='#ff0000'>%2$s</font>。"
                    , (double)cbList.get(position).getActual_price()/100+"元","50元")));
            holder.imgBuy.setVisibility(View.GONE);
            holder.tvSignUp.setVisibility(View.VISIBLE);
            holder.tvSignUp.setText("待付款");
            holder.tvSignUp.setTextColor(context.getResources().getColor(R.color.white));
            holder.tvSignUp.setBackground(context.getResources().getDrawable(R.drawable.orange_frame));
            holder.tvSignUp.setEnabled(true);
        }
        // A new listener is set on every bind. It captures this row's position and reads the
        // bean's pay state at click time.
        holder.tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbList.get(position).getPay()==Pay.PAY_NO){
                    Intent intent = new Intent(context,OrderInformation.class);
                    intent.putExtra("id",cbList.get(position).getProduct_id());
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context,OrderPay.class);
                    intent.putExtra("OutGradeNo",cbList.get(position).getOrderNo());
                    // The amount is passed as the raw actual_price, not the divided value shown in
                    // the text.
                    intent.putExtra("Amount",cbList.get(position).getActual_price());
                    intent.putExtra("Type", Pay.TYPE_CERTIFICATE);
                    intent.putExtra("Time",cbList.get(position).getSurplus_time());
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }
    class ViewHolder{
        private ImageView img,imgBuy;
        private TextView tvPrice,tvScore,tvSignUp,tvName;
    }
}
