/*
 * Recharge screen that shows the price passed in and lets the user pick one of two payment paths,
 * WxPay by default. On confirm it asks that path's class to fetch order info for the passed id. A
 * result with code 1 closes the screen and returns 1 to the caller, and code 2 only shows its
 * message.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.interfaces.PayMoneyCallbackInterface;
import com.dranorio.url.Pay;
import com.dranorio.util.WxPay;

import net.tsz.afinal.FinalActivity;

//充值页面
public class PaymentActivity extends FinalActivity implements PayMoneyCallbackInterface {
    private String id;
    /**
     * Only displayed; neither payment path is given the price, only id. It defaults to 0 when the
     * extra is missing.
     */
    private int price;
    private AlPay alPay;
    private WxPay wxPay;
    private RelativeLayout rlALPay;   //支付宝
    private RelativeLayout rlWXPay;//微信
    private ImageView imgAL;
    private ImageView imgWX;
    private TextView tvSurePay;
    private TextView tvPrice;
    private CustomTitleBar ct;
    private final int  WX_PAY=1;
    private final int  AL_PAY=2;
    /**
     * Starts at WX_PAY. The two row listeners switch it and swap the check images so the ticked
     * row matches the mode.
     */
    private int pay_mode=WX_PAY;//支付宝还是微信
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        id=getIntent().getStringExtra("id");
        price=getIntent().getIntExtra("price", 0);
        initView();
        initData();
        initClick();


    }


    public void initView(){
        rlALPay=(RelativeLayout)findViewById(R.id.rlAL_Pay);
        rlWXPay=(RelativeLayout)findViewById(R.id.rlWX_Pay);
        imgAL=(ImageView)findViewById(R.id.imgCheckAL);
        imgWX=(ImageView)findViewById(R.id.imgCheckWX);
        tvSurePay=(TextView)findViewById(R.id.tvSurePay);
        tvPrice=(TextView)findViewById(R.id.tv_price);
        ct=(CustomTitleBar)findViewById(R.id.ct);
    }

    public void initData(){
        wxPay=new WxPay(this);
        alPay=new AlPay(this);
        tvPrice.setText(""+price);
    }

    public void initClick(){
        rlALPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_mode=AL_PAY;
                imgWX.setImageDrawable(getResources().getDrawable(R.drawable.nocheck_pay));
                imgAL.setImageDrawable(getResources().getDrawable(R.drawable.check_pay));
            }
        });

        rlWXPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           pay_mode=WX_PAY;

                imgAL.setImageDrawable(getResources().getDrawable(R.drawable.nocheck_pay));
                imgWX.setImageDrawable(getResources().getDrawable(R.drawable.check_pay));
            }
        });

        tvSurePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is re-enabled as soon as getOrderInfo returns, so it is blocked only
                // while that call runs on this thread.
                tvSurePay.setEnabled(false);
                switch (pay_mode){
                    case WX_PAY:
                        // Only the WxPay path also gets Pay.TYPE_COIN.
                        wxPay.getOrderInfo(id, Pay.TYPE_COIN);
                        tvSurePay.setEnabled(true);
                        break;
                    case AL_PAY:
                        alPay.getOrderInfo(id);
                        tvSurePay.setEnabled(true);
                        break;
                        default:
                            break;
                }

            }
        });


     ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
         @Override
         public void onLeftClick() {
             finish();
         }

         @Override
         public void onRightClick() {

         }
     });

    }

    //接口回调
    @Override
    public void payCallback(boolean flag, String msg, String type) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode alone, whatever the requestCode. For 1 and 2, data must be
        // non-null and carry extras, since msg is read from them.
        switch (resultCode){
            //支付成功
            case 1:
                Toast.makeText(this, data.getExtras().getString("msg"), Toast.LENGTH_SHORT).show();
                // Passes the success code 1 on to the activity that started this one before
                // closing.
                setResult(1, new Intent());
                finish();
                break;
            //支付失败
            case 2:
                Toast.makeText(this, data.getExtras().getString("msg"), Toast.LENGTH_SHORT).show();
                break;
        }
    }

}
