/*
 * Shows the user's cloud-coin balance and a grid of recharge packages fetched from the server, and
 * starts an order for the package the user picks. getCoinList fills mapList and the grid's
 * adapter, and onItemClick stores the tapped index in check_position. onClick reads pay_mode and
 * check_position and passes the chosen package id to either the WxPay or the AlPay helper.
 * onActivityResult shows the message returned in the result; for result code 1 it also returns
 * that code to its caller and closes this screen.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.GridviewForScrollView;
import com.dranorio.interfaces.PayMoneyCallbackInterface;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.url.Pay;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.HttpClientInterceptor;
import com.dranorio.util.WxPay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值云币
 */
public class CloudMoneyActivity extends FinalActivity implements View.OnClickListener, PayMoneyCallbackInterface, AdapterView.OnItemClickListener
{

    @ViewInject(id = R.id.ct)
    CustomTitleBar ct;//标题

    @ViewInject(id = R.id.gv)
    GridviewForScrollView gv;//选择充值金额列表

    @ViewInject(id = R.id.tvSurePay)
    TextView tvPay;//确认充值

    @ViewInject(id = R.id.tvMyCoin)
    TextView tvCoin;//积分

    @ViewInject(id = R.id.imgCheckWX)
    ImageView imgWX;//微信

    @ViewInject(id = R.id.imgCheckAL)
    ImageView imgAL;//阿里

    private WxPay wxPay;

    private AlPay alPay;

    /**
     * WX_PAY and AL_PAY serve both as pay_mode values and as the result codes matched in
     * onActivityResult.
     */
    private final int WX_PAY = 1;//微信支付

    private final int AL_PAY = 2;//阿里支付

    /**
     * WeChat is the default until the user taps the other row.
     */
    private int pay_mode = WX_PAY;//1:微信 2:阿里

    private ImageLoader imageLoader;//网络加载器

    /**
     * Set from the server's curCoin field on each successful package fetch.
     */
    private int curIntegral;//当前持有的积分

    private SharedPreferences sp = null;

    /**
     * One map per package with keys id, price and coin; list index i matches grid position i,
     * which is how check_position finds the package id.
     */
    private List<Map<String, Object>> mapList = new ArrayList<>();

    /**
     * -1 means no package is selected, and the confirm button then only shows a toast.
     */
    private int check_position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_money);
        initView();
        initData();
        initClick();
    }

    private void initView()
    {
        sp = getSharedPreferences("USER", MODE_PRIVATE);
        RequestQueue mQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(mQueue, new BitmapCache());
        findViewById(R.id.rlWX_Pay).setOnClickListener(this);
        findViewById(R.id.rlAL_Pay).setOnClickListener(this);
        findViewById(R.id.tvSurePay).setOnClickListener(this);

        //微信
        wxPay = new WxPay(this);
        //阿里
        alPay = new AlPay(this);
        // Registers this activity as AlPay's listener, so AlPay reports back through payCallback.
        alPay.setPayMoneyListener(this);

        gv.setOnItemClickListener(this);

    }

    private void initData()
    {
        // Cleared before the grid is rebuilt so that an old index cannot point into the new list.
        check_position = -1;
        getCoinList();
    }

    public void initClick()
    {
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener()
        {
            @Override
            public void onLeftClick()
            {
                finish();
            }

            @Override
            public void onRightClick()
            {
                // The right-hand title action opens the coin detail history screen.
                Intent detail = new Intent(CloudMoneyActivity.this, CloudMoneyDeatilActivity.class);
                startActivity(detail);
            }
        });
    }

    private void getCoinList()
    {
        RequestParams params = new RequestParams();
        // The server receives the client type so it can return the package list for this platform.
        params.put("type", "Android");
        FinalHttp.post(FinalApi.Get_AddCoin_Num, params, new OKCallBack<String>()
        {
            @Override
            public void onSuccess(String strResult)
            {
                strResult = new String(strResult);
                // The JSON is parsed only when HttpClientInterceptor.interceptor accepts the
                // response.
                if (HttpClientInterceptor.interceptor(strResult, CloudMoneyActivity.this, 1))
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(strResult).getJSONObject("data");
                        curIntegral = jsonObject.getInt("curCoin");
                        tvCoin.setText(curIntegral + "");
                        Map<String, Object> map;
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // Cleared first so that a repeated fetch replaces the packages instead of
                        // appending duplicates.
                        mapList.clear();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            map = new HashMap<String, Object>();
                            // The id is kept as a string and is what the confirm button later
                            // sends to the payment helper.
                            map.put("id", obj.getString("id"));
                            // Display strings are built here; for example price 6 and coin 60 give
                            // "6.0元" and "60云币", because getDouble appends ".0".
                            map.put("price", obj.getDouble("price") + "元");
                            map.put("coin", obj.getInt("coin") + "云币");
                            mapList.add(map);
                        }
                        // Binds the price text to tvMoney and the coin text to tvCoin in each
                        // addcoin_money_item cell.
                        SimpleAdapter Adapter = new SimpleAdapter(CloudMoneyActivity.this, mapList,
                                R.layout.addcoin_money_item, new String[]{"price", "coin"}, new int[]{R.id.tvMoney, R.id.tvCoin});
                        gv.setAdapter(Adapter);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
            }
        });
    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.rlWX_Pay:
                pay_mode = WX_PAY;
                imgWX.setImageDrawable(getResources().getDrawable(R.drawable.check_pay));
                imgAL.setImageDrawable(getResources().getDrawable(R.drawable.nocheck_pay));
                break;
            case R.id.rlAL_Pay:
                pay_mode = AL_PAY;
                imgWX.setImageDrawable(getResources().getDrawable(R.drawable.nocheck_pay));
                imgAL.setImageDrawable(getResources().getDrawable(R.drawable.check_pay));
                break;
            case R.id.tvSurePay:
                // Prevents mapList.get(-1) when the user confirms before tapping a package.
                if (check_position < 0)
                {
                    Toast.makeText(this, "请选择金额", Toast.LENGTH_SHORT).show();
                } else
                {
                    tvPay.setEnabled(false);
                    // check_position was set by onItemClick and indexes the same mapList the
                    // adapter shows.
                    String coinID = (String) mapList.get(check_position).get("id");
                    switch (pay_mode)
                    {
                        case WX_PAY:
                            // The WeChat order is requested with Pay.TYPE_COIN so it is tied to a
                            // coin recharge; AlPay takes only the id.
                            wxPay.getOrderInfo(coinID, Pay.TYPE_COIN);
                            tvPay.setEnabled(true);
                            break;
                        case AL_PAY:
                            alPay.getOrderInfo(coinID);
                            tvPay.setEnabled(true);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode, not requestCode, so a returning screen selects the
        // outcome by the code it sets.
        switch (resultCode)
        {
            case WX_PAY:
                // Expects the returned Intent to carry a "msg" extra.
                Toast.makeText(this, data.getExtras().getString("msg"), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // Passes result 1 on to whoever started this screen before it closes.
                setResult(WX_PAY, intent);
                finish();
                break;
            case AL_PAY:
                // Code 2 only shows the message and keeps this screen open.
                Toast.makeText(this, data.getExtras().getString("msg"), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void payCallback(boolean isSuccess, String payType, String msg)
    {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        // Stored before restyling so that the confirm button uses the tapped package.
        check_position = position;
        // Restyles every cell so that only the tapped one looks selected: white text on the
        // checked background, and blue text on the unchecked background for the rest.
        for (int i = 0; i < mapList.size(); i++)
        {
            // Child i is assumed to be the view for item i, so each of the mapList.size() cells
            // must exist as a child of the grid.
            LinearLayout layout = (LinearLayout) parent.getChildAt(i);
            TextView tvMoney = (TextView) parent.getChildAt(i).findViewById(R.id.tvMoney);
            TextView tvCoin = (TextView) parent.getChildAt(i).findViewById(R.id.tvCoin);
            if (position == i)
            {
                layout.setBackground(getResources().getDrawable(R.drawable.addcoin_item_checkbg));
                tvMoney.setTextColor(getResources().getColor(R.color.white));
                tvCoin.setTextColor(getResources().getColor(R.color.white));
            } else
            {
                layout.setBackground(getResources().getDrawable(R.drawable.addcoin_item_nocheckbg));
                tvMoney.setTextColor(getResources().getColor(R.color.blue));
                tvCoin.setTextColor(getResources().getColor(R.color.blue));
            }
        }
    }
}
