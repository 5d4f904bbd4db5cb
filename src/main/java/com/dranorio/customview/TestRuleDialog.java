/*
 * Shows a test's rules and price in two currencies, lets the user pick one payment option and
 * hands that choice to a static OnPayTypeLisenter. onCreate inflates the layout, registers with
 * EventBus, then finds the views and attaches click handlers. A TestBean arriving in
 * onEventMainThread fills the labels and stores the integral and coin amounts. The two option
 * views set mutually exclusive flags, and the start button reads those flags to pick a pay type
 * code. The listener is static, so every instance shares it, and it has to be set before the start
 * button is pressed.
 */
package com.dranorio.customview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.TestBean;
import com.dranorio.util.T;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TestRuleDialog  extends Dialog{
    /**
     * Static, so the last value set through setOnPayTypeLisenter serves every TestRuleDialog, not
     * just the one that set it.
     */
    public static OnPayTypeLisenter onPayTypeLisenter;
    private TextView tvTitle;
    private TextView tvTotalNum;
    private TextView tvPassNum;
    private TextView startExamBtn;
    private TextView tvCoin;
    private TextView tvIntegral;
    private int id;
    private int integral,coin;
    private ProgressDialog dialog;
    private Context context;
    /**
     * Both start false, and the option handlers keep at most one of them true, so the start button
     * can branch on either flag alone.
     */
    private boolean coinPay,integrayPay;
    public static void setOnPayTypeLisenter(OnPayTypeLisenter onPayTypeLisenter) {
        TestRuleDialog.onPayTypeLisenter = onPayTypeLisenter;
    }
    public TestRuleDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_plain_activity);
        // Registering here, before initView, means only TestBean events posted after this call are
        // delivered, since the subscription is not sticky.
        EventBus.getDefault().register(this);
        initView();
        initClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check guards against registering twice when onStart follows onCreate,
        // and re-registers after onStop has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        // Unregistering on stop means beans posted while the dialog is stopped are not seen.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTotalNum = (TextView) findViewById(R.id.tv_total_num);
        tvPassNum = (TextView)findViewById(R.id.tv_pass_num);
        startExamBtn = (TextView)findViewById(R.id.start_exam_btn);
        tvCoin = (TextView)findViewById(R.id.tv_coin);
        tvIntegral = (TextView)findViewById(R.id.tv_integral);
    }

    public void initClick(){
        startExamBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With neither option chosen, only a toast is shown and the dialog stays open.
                if(!coinPay&&!integrayPay){
                    T.s(context,"请选择支付方式");
                }else {
                    // Coin maps to pay type 2 and integral to 1; both amounts always go to the
                    // listener. For example, with integral 20 and coin 5, choosing coin calls
                    // getPayTtpe(2, 20, 5).
                    if(coinPay){
                        onPayTypeLisenter.getPayTtpe(2,integral,coin);
                        TestRuleDialog.this.dismiss();
                    }else if(integrayPay){
                        onPayTypeLisenter.getPayTtpe(1,integral,coin);
                        TestRuleDialog.this.dismiss();
                    }
                }
            }
        });
        // Selecting coin clears the integral flag and swaps the two views' fill and text colour,
        // so the chosen option shows white text on a blue fill.
        tvCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coinPay = true;
                integrayPay = false;
                tvCoin.setBackgroundResource(R.drawable.blueframe_bluesolid_corner);
                tvIntegral.setBackgroundResource(R.drawable.blueframe_whitesolid_corner);
                tvCoin.setTextColor(Color.WHITE);
                tvIntegral.setTextColor(context.getResources().getColor(R.color.light_blue));
            }
        });
        // Mirror of the coin handler: integral becomes the only selected option and the styling
        // swaps the other way.
        tvIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coinPay = false;
                integrayPay = true;
                tvCoin.setBackgroundResource(R.drawable.blueframe_whitesolid_corner);
                tvIntegral.setBackgroundResource(R.drawable.blueframe_bluesolid_corner);
                tvCoin.setTextColor(context.getResources().getColor(R.color.light_blue));
                tvIntegral.setTextColor(Color.WHITE);
            }
        });
    }

    /**
     * Stores the amounts that the start button later passes on, then writes the name, the question
     * counts and the prices into their labels.
     */
    @Subscribe
    public void onEventMainThread(TestBean bean){
        integral = bean.getIntegral();
        coin  = bean.getCoin();
        tvTitle.setText(bean.getName());
        tvTotalNum.setText("总题数:"+bean.getTotalNum());
        tvPassNum.setText("及格题数:："+bean.getPassNum());
        tvIntegral.setText(integral+"积分");
        tvCoin.setText(coin+"云币");
    }
    /**
     * Callback for the chosen payment: payType is 1 for integral or 2 for coin, followed by the
     * required integral and coin amounts.
     */
    public interface OnPayTypeLisenter{
        void getPayTtpe(int payType,int needIntegral,int needCoin);
    }
}
