/*
 * Builds a certificate order and hands it to OrderPay. On creation the certificate id from the
 * Intent is posted to Get_OrderInfo, and the reply goes through handler as message 1, which fills
 * the price fields and stores productId, goods_name and the coin and paper amounts. Two switches
 * show or zero the coin deduction and the paper fee, and Watcher recomputes the subtotal and total
 * whenever any price field changes. Tapping pay reads the total back from tvSumMoney and posts
 * Create_Recharge_Order. handler then receives message 2, starts OrderPay with the returned trade
 * number and closes this screen.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.switechbuttonview.SwitchButton;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.url.Pay;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.HttpClientInterceptor;
import com.dranorio.util.ImageUtils;

import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 订单详情
* */
public class OrderInformation extends FinalActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @ViewInject(id = R.id.ct)
    CustomTitleBar ct;

    @ViewInject(id = R.id.tvName)
    TextView tvName;

    @ViewInject(id = R.id.imgCertificate)
    ImageView imgCertificate;

    @ViewInject(id = R.id.tvDescription)
    TextView tvDescription;

    @ViewInject(id = R.id.tvCertificate_Money)
    TextView tvCertificate_Money;

    @ViewInject(id = R.id.tvBindCode)
    TextView tvBindCode;

    @ViewInject(id = R.id.tvBindDeductionMoney)
    TextView tvBindDeductionMoney;

    @ViewInject(id = R.id.tvCoinDeductionMoney)
    TextView tvCoinDeductionMoney;

    @ViewInject(id = R.id.tvCostMoney)
    TextView tvCostMoney;

    @ViewInject(id = R.id.tvSumMoney)
    TextView tvSumMoney;

    @ViewInject(id = R.id.sbOpenDeduction)
    SwitchButton sbOpenDeduction;

    @ViewInject(id = R.id.sbOpenCost)
    SwitchButton sbOpenCost;

    @ViewInject(id = R.id.tvSmallCalculation)
    TextView tvSmallCalculation;

    @ViewInject(id = R.id.tvSurePay)
    TextView tvSurePay;

    @ViewInject(id = R.id.llContactMode)
    LinearLayout llContact;

    @ViewInject(id = R.id.etContacts)
    EditText etContacts;

    @ViewInject(id = R.id.etContactPhone)
    EditText etContactPhone;

    @ViewInject(id = R.id.etContactAddress)
    EditText etContactAddress;

    private long id;//证书id
    private String imgPath;
    /**
     * Built in initData on a Volley queue with BitmapCache, and used only to load the certificate
     * picture.
     */
    private ImageLoader imageLoader;

    /**
     * Held so that turning the coin switch off and on again can restore the full value. It stays 0
     * until the order info arrives.
     */
    private int return_coin_deducting = 0;//币抵扣面额
    private int return_cost_money = 0;//纸质证书费用
    private String goods_name;//商品名
    /**
     * Filled from the order-info reply and sent with the create-order request. It is still 0 if
     * pay is tapped before that reply arrives.
     */
    private int productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_information);
        initView();
        initData();
    }

    private void initView() {
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        findViewById(R.id.tvSurePay).setOnClickListener(this);
        sbOpenDeduction.setOnCheckedChangeListener(this);
        sbOpenCost.setOnCheckedChangeListener(this);

        // All four price fields share one watcher, so a change to any of them recomputes both the
        // subtotal and the total.
        tvCertificate_Money.addTextChangedListener(Watcher);
        tvBindDeductionMoney.addTextChangedListener(Watcher);
        tvCoinDeductionMoney.addTextChangedListener(Watcher);
        tvCostMoney.addTextChangedListener(Watcher);

        // The contact fields never change prices; they only restyle the pay button through
        // contact_Watcher.
        etContacts.addTextChangedListener(contact_Watcher);
        etContactPhone.addTextChangedListener(contact_Watcher);
        etContactAddress.addTextChangedListener(contact_Watcher);
    }

    private void initData() {
        id = getIntent().getExtras().getLong("id");
        RequestQueue queue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(queue, new BitmapCache());
        getOrderInfo(id);
    }

    /**
     * Empty receiver, phone or address values are left out of the request rather than sent as
     * empty strings. amount is not sent; it travels in msg.arg1 so the OrderPay launch can use it.
     */
    private void getOrderNo(String productName, long certificateId, String receiver, String phone, String receiveAddress, final int amount, boolean isCoinReduction, boolean isPaper) {
        RequestParams params = new RequestParams();
        params.put("productName", productName);
        params.put("certificateId", certificateId);
        if (!receiver.equals("")) {
            params.put("receiver", receiver);
        }
        if (!phone.equals("")) {
            params.put("phone", phone);
        }
        if (!receiveAddress.equals("")) {
            params.put("receiveAddress", receiveAddress);
        }
        params.put("isCoinReduction", isCoinReduction);
        params.put("isPaper", isPaper);
        params.put("productId", productId);
        FinalHttp.post(FinalApi.Create_Recharge_Order, params, new OKCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                Toast.makeText(OrderInformation.this, "订单生成中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String results) {
                String str = new String(results);
                // Request code 2 is passed to the interceptor. In onActivityResult, a result of
                // 100 for code 2 does not resend the order, so the user has to tap pay again.
                if (HttpClientInterceptor.interceptor(str, OrderInformation.this, 2)) {
                    Message msg = new Message();
                    msg.obj = str;
                    msg.what = 2;
                    msg.arg1 = amount;
                    // The Handler was created together with the activity, so the reply is handled
                    // on that thread's looper, where the views and startActivity are used.
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Toast.makeText(OrderInformation.this, R.string.InterNet_Error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    * 获得用户应支付的消耗币、分享额度抵扣数目
    * */
    private void getOrderInfo(final long id) {
        RequestParams params = new RequestParams();
        params.put("certificateId", id);
        FinalHttp.post(FinalApi.Get_OrderInfo, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String results) {
                String str = new String(results);
                // Request code 1 here pairs with onActivityResult, which fetches the info again on
                // a result of 100.
                if (HttpClientInterceptor.interceptor(str, OrderInformation.this, 1)) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = str;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Toast.makeText(OrderInformation.this, R.string.NoData, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSurePay:
                // Goes on only when CommonFunction.isFastClick returns true.
                if (CommonFunction.isFastClick()) {
                    // The amount charged is the displayed total with the ￥ sign removed. For
                    // example, "￥135" gives 135.
                    int sumMoney = Integer.parseInt(tvSumMoney.getText().toString().trim().replaceAll("￥", ""));
                    boolean isDeduction = sbOpenDeduction.isChecked();
                    boolean setCostMode = sbOpenCost.isChecked();
                    // A paper certificate needs all three contact fields. The gray button is only
                    // a visual cue, so the fields are checked for emptiness again here.
                    if (setCostMode) {
                        String name = etContacts.getText().toString().trim();
                        String address = etContactAddress.getText().toString().trim();
                        String phone = etContactPhone.getText().toString().trim();
                        if (address.equals("") || name.equals("") || phone.equals("")) {
                            Toast.makeText(OrderInformation.this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            getOrderNo(goods_name, id, name, phone, address, sumMoney, isDeduction, true);
                        }
                    } else {
                        // Without paper, empty contact strings are passed, so getOrderNo leaves
                        // them out of the request.
                        getOrderNo(goods_name, id, "", "", "", sumMoney, isDeduction, false);
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sbOpenDeduction:
                // Setting the text fires Watcher, so both totals follow the switch at once.
                int deduction = isChecked ? return_coin_deducting : 0;
                tvCoinDeductionMoney.setText("￥" + deduction);
                break;
            case R.id.sbOpenCost:
                int cost = 0;
                if (isChecked) {
                    cost = return_cost_money;
                    // Turning the paper option on grays the button until all three contact fields
                    // are non-empty, the same test contact_Watcher applies.
                    if (etContacts.getText().toString().trim().equals("") ||
                            etContactPhone.getText().toString().trim().equals("") ||
                            etContactAddress.getText().toString().trim().equals("")) {
                        tvSurePay.setBackground(getResources().getDrawable(R.drawable.btn_gray_style));
                    } else {
                        tvSurePay.setBackground(getResources().getDrawable(R.drawable.orange_frame));
                    }
                    llContact.setVisibility(View.VISIBLE);
                } else {
                    // Without paper no contact details are needed, so the button is always shown
                    // as active.
                    tvSurePay.setBackground(getResources().getDrawable(R.drawable.orange_frame));
                    llContact.setVisibility(View.GONE);
                }
                // Like the coin field above, this setText fires Watcher and updates the total.
                tvCostMoney.setText("￥" + cost);
                break;
        }
    }

    /**
     * Receives both replies: message 1 is the order info and message 2 is the created order.
     * msg.obj holds the raw JSON string in both cases.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        boolean isSuc = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        if (isSuc) {
                            // Each setText on a price field below fires Watcher, so the totals are
                            // recomputed after every write and end on the final values.
                            JSONObject data = jsonObject.getJSONObject("data");
                            int Share_Deduction = data.getInt("shareReduce");
                            productId = data.getInt("productId");//获取商品id
                            tvBindDeductionMoney.setText("￥" + Share_Deduction);
                            return_coin_deducting = data.getInt("coinReduce");
                            // The coin deduction is shown only while its switch is on and ￥0
                            // otherwise, matching onCheckedChanged.
                            if (sbOpenDeduction.isChecked()) {
                                tvCoinDeductionMoney.setText("￥" + return_coin_deducting);
                            } else {
                                tvCoinDeductionMoney.setText("￥" + 0);
                            }
                            // The fee is shown in tvCostMoney only while sbOpenCost is on.
                            return_cost_money = data.getInt("pageMoney");
                            if (sbOpenCost.isChecked()) {
                                tvCostMoney.setText("￥" + return_cost_money);
                            }
                            int amount = data.getInt("amount");
                            tvCertificate_Money.setText("￥" + amount);

                            imgPath = data.getString("image");
                            // The picture goes through imageLoader, with default_horizontalimg
                            // shown while loading or on failure.
                            ImageUtils.displayImg(imgCertificate, OrderInformation.this, imgPath, imageLoader, R.drawable.default_horizontalimg);

                            String name = data.getString("productName");
                            // Saved so onClick can send it as productName when the order is
                            // created.
                            goods_name = name;
                            tvName.setText(name);
                            tvDescription.setText(data.getString("productContent"));
                            tvBindCode.setText("绑定人(" + data.getString("shareUserName") + ")");
                        } else {
                            // On an unsuccessful reply, the server's message is shown and the
                            // fields keep their previous text.
                            Toast.makeText(OrderInformation.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        boolean isSuc = jsonObject.getBoolean("success");
                        if (isSuc) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String orderNo = data.getString("tradeNo");
                            // Passed on to OrderPay unchanged as the "Time" extra.
                            int time = data.getInt("remainingTime");
                            Intent intent = new Intent(OrderInformation.this, OrderPay.class);
                            intent.putExtra("OutGradeNo", orderNo);
                            // The total is passed multiplied by 100, so a total of ￥135 becomes
                            // 13500.
                            intent.putExtra("Amount", msg.arg1 * 100);
                            intent.putExtra("Type", Pay.TYPE_CERTIFICATE);
                            intent.putExtra("Time", time);
                            startActivity(intent);
                            // This screen closes once OrderPay starts, so going back from payment
                            // skips it.
                            finish();
                        } else {
                            Toast.makeText(OrderInformation.this, "获取订单号失败，请重新下单", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Keeps tvSmallCalculation and tvSumMoney in step with the four price fields.
     */
    private TextWatcher Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int a = Integer.parseInt(tvCertificate_Money.getText().toString().replaceAll("￥", ""));
            int b = Integer.parseInt(tvBindDeductionMoney.getText().toString().trim().replaceAll("￥", ""));
            int c = Integer.parseInt(tvCoinDeductionMoney.getText().toString().trim().replaceAll("￥", ""));
            // The subtotal adds the certificate price, share deduction and coin deduction as
            // displayed. For example, ￥100, ￥10 and ￥5 give ￥115.
            int d = a + b + c;

            tvSmallCalculation.setText("￥" + d);

            int e = Integer.parseInt(tvCostMoney.getText().toString().trim().replaceAll("￥", ""));
            // The total adds the paper fee to the subtotal. With a ￥20 fee, ￥115 becomes ￥135,
            // which onClick later reads back.
            int f = d + e;

            tvSumMoney.setText("￥" + f);
        }
    };

    /*
    * 邮寄纸质证书时，联系方式填写完整才高亮确认支付按钮
    * */
    private TextWatcher contact_Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String name = etContacts.getText().toString().trim();
            String phone = etContactPhone.getText().toString().trim();
            String address = etContactAddress.getText().toString().trim();
            // The style changes only while the paper option is on. Otherwise the button keeps the
            // active style that onCheckedChanged set.
            if (sbOpenCost.isChecked()) {
                if (!name.equals("") && !phone.equals("") && !address.equals("")) {
                    tvSurePay.setBackground(getResources().getDrawable(R.drawable.orange_frame));
                } else {
                    tvSurePay.setBackground(getResources().getDrawable(R.drawable.btn_gray_style));
                }

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes match the ones given to the interceptor: 1 for the order info and 2
        // for order creation.
        switch (requestCode) {
            case 1:
                if (resultCode == 100) {
                    // A result of 100 fetches the order info again. Any other result only shows a
                    // login-timeout toast.
                    getOrderInfo(id);
                } else {
                    Toast.makeText(this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (resultCode == 100) {

                } else {
                    Toast.makeText(this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
