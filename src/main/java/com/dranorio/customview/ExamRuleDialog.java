/*
 * Shows an exam's rules and price in a dialog and lets the user pick a payment method before
 * starting. The exam details arrive through a sticky EventBus event, which fills the text views
 * once the dialog registers in onStart; the dialog unregisters in onStop. Each payment view sets
 * one flag, clears the other and swaps their styling. The start button then reports the chosen
 * type to the static listener as a number and dismisses the dialog, or shows a prompt if nothing
 * was picked.
 */
package com.dranorio.customview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.EventBusExamDialogBean;
import com.dranorio.util.T;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExamRuleDialog extends Dialog {

    /**
     * Held statically, so one listener serves every instance of this dialog and stays set after a
     * dialog is dismissed.
     */
    public static OnPayTypeLisenter onPayTypeLisenter;
    private TextView startExamBtn,tvCoin,tvIntegral;
    private Context context;
    private TextView examNametv,describetv,examTimetv,examTotalNumtv,examPricetv,examTotalScoretv,examQualifiedScoretv;
    private ProgressDialog dialog;
    private ImageView imgClose;
    /**
     * Payment choice; both start false, and each payment click sets one and clears the other, so
     * at most one is true.
     */
    private boolean coinPay,integrayPay;
    private int id;
    

    public static void setOnPayTypeLisenter(OnPayTypeLisenter onPayTypeLisenter) {
        ExamRuleDialog.onPayTypeLisenter = onPayTypeLisenter;
    }
    

    public ExamRuleDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_plain_activity);
        // Views must be looked up before initClick attaches listeners to them.
        initView();
        initClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run more than once for the same dialog, and EventBus rejects registering a
        // subscriber twice, so the check keeps a re-shown dialog from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void initView(){
        examNametv = (TextView) findViewById(R.id.exam_name);
        describetv = (TextView) findViewById(R.id.describe);
        examTimetv = (TextView) findViewById(R.id.exam_time);
        examTotalNumtv = (TextView) findViewById(R.id.exam_total_num);
        examPricetv = (TextView) findViewById(R.id.exam_price);
        examTotalScoretv = (TextView) findViewById(R.id.exam_total_score);
        examQualifiedScoretv = (TextView) findViewById(R.id.exam_qualified_score);
        startExamBtn = (TextView) findViewById(R.id.start_exam_btn);
        tvCoin = (TextView) findViewById(R.id.tv_coin);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        imgClose = (ImageView) findViewById(R.id.img_close);
    }

    public void initClick(){

        startExamBtn.setOnClickListener(new View.OnClickListener() {//开始考试按钮
            @Override
            public void onClick(View view) {
                if(coinPay || integrayPay){
                        if(coinPay){//选中云币支付
                            // Coin payment is reported as 2, integral payment as 1.
                            onPayTypeLisenter.getPayTtpe(2);
                            ExamRuleDialog.this.dismiss();
                    }else if (integrayPay){
                        onPayTypeLisenter.getPayTtpe(1);
                            ExamRuleDialog.this.dismiss();
                    }
                }else {
                    // Neither flag is set: the dialog stays open and the user is prompted to
                    // choose.
                    T.s(context,"请选择支付方式");
                }
            }
        });

        tvCoin.setOnClickListener(new View.OnClickListener() {//云币支付
            @Override
            public void onClick(View view) {
                coinPay = true;
                integrayPay = false;
                tvCoin.setBackgroundResource(R.drawable.blueframe_bluesolid_corner);
                tvIntegral.setBackgroundResource(R.drawable.blueframe_whitesolid_corner);
                // Opaque white text on the filled background marks the selected option.
                tvCoin.setTextColor(0xffffffff);
                tvIntegral.setTextColor(context.getResources().getColor(R.color.light_blue));
            }
        });

        tvIntegral.setOnClickListener(new View.OnClickListener() {//积分支付
            @Override
            public void onClick(View view) {
                coinPay = false;
                integrayPay = true;
                tvCoin.setBackgroundResource(R.drawable.blueframe_whitesolid_corner);
                tvIntegral.setBackgroundResource(R.drawable.blueframe_bluesolid_corner);
                tvCoin.setTextColor(context.getResources().getColor(R.color.light_blue));
                tvIntegral.setTextColor(0xffffffff);
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Sticky delivery hands over the last posted exam details on registration, even if they were
     * posted before the dialog was shown; onCreate has already run by then, so the views exist.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusExamDialogBean event) {
        //这里接收到考试详情
        describetv.setText(event.getData().getDescribe());
        examNametv.setText(event.getData().getExam_name());
        // The exam time is divided by 60 for the minute label, so 5400 is shown as 90.
        examTimetv.setText("考试时间：" + (event.getData().getExam_time()) / 60 + "分钟");
        examPricetv.setText("需支付：" + event.getData().getCoin() + "云币/" + event.getData().getIntegral() + "积分");
        examQualifiedScoretv.setText("及格分数：" + event.getData().getQualified_score());
        examTotalNumtv.setText("总题目数：" + event.getData().getTotal_num());
        examTotalScoretv.setText("总分：" + event.getData().getTotal_score());
        // Prefixing an empty string turns the value into text, so a numeric amount is not read by
        // setText as a resource id.
        tvIntegral.setText("" + event.getData().getIntegral() + "积分");
        tvCoin.setText("" + event.getData().getCoin() + "云币");
    }


    /**
     * Receives 1 or 2 from the start button, matching the integral and coin choices.
     */
    public interface OnPayTypeLisenter{
        void getPayTtpe(int payType);
    }
}
