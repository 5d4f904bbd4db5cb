/*
 * Lets the user buy coins. It fetches the recharge options and the current integral, shows the
 * options in a grid, and starts a WeChat or Alipay order for the chosen option. Tapping a grid
 * cell records its position and recolours every cell. Tapping a payment row sets the pay mode and
 * swaps the check icons. The confirm button reads the order id at the recorded position and passes
 * it to the helper for the current mode. A result code of 1 from a started activity ends this page
 * with result 1.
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
 * 充值硬币模块
 */
public class AddCoin extends FinalActivity implements View.OnClickListener,
		PayMoneyCallbackInterface,AdapterView.OnItemClickListener {

	@ViewInject(id = R.id.ct) CustomTitleBar ct;
	@ViewInject(id = R.id.tvMyCoin) TextView tvCoin; //我的硬币数
	@ViewInject(id = R.id.imgCheckWX) ImageView imgWX; //微信
	@ViewInject(id = R.id.imgCheckAL) ImageView imgAL; //支付宝
	@ViewInject(id = R.id.tvSurePay) TextView tvPay; //确认支付
	@ViewInject(id = R.id.gv)GridviewForScrollView gv;

	/**
	 * Integral taken from the last list response and shown in the coin label.
	 */
	private int curIntegral;//用户当前积分数
	private WxPay wxPay;// 微信支付
	private AlPay alPay;// 支付宝

	private final int WX_PAY = 1; // 微信支付
	private final int AL_PAY = 2; // 支付宝支付
	/**
	 * Starts as WeChat, so confirming without touching either payment row pays by WeChat.
	 */
	private int pay_mode = WX_PAY; // 当前支付方式 默认微信支付
	private SharedPreferences sp = null;

	private List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
	private ImageLoader imageLoader;
	
	/**
	 * -1 means no option is picked, and confirm refuses to pay until a cell is tapped. initData
	 * resets it before each list load, so a stale position can't index a new list.
	 */
	private int check_position = -1;//被选择的选项位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_coid);

		initView();
		initData();
	}

	private void initView() {
		sp = getSharedPreferences("USER", 0);
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		imageLoader = new ImageLoader(requestQueue, new BitmapCache());
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}

			@Override
			public void onRightClick() {
			}
		});
		findViewById(R.id.rlWX_Pay).setOnClickListener(this);
		findViewById(R.id.rlAL_Pay).setOnClickListener(this);
		findViewById(R.id.tvSurePay).setOnClickListener(this);
		wxPay = new WxPay(this);
		alPay = new AlPay(this);
		// The Alipay helper reports back through this activity as its PayMoneyCallbackInterface.
		alPay.setPayMoneyListener(this);
		
		gv.setOnItemClickListener(this);
	}

	private void initData() {
		check_position = -1;
		getCoinList();
	}

	private void getCoinList(){
		RequestParams rp = new RequestParams();
		rp.put("type", "Android");
		FinalHttp.post(FinalApi.Get_AddCoin_Num,rp, new OKCallBack<String>(){

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(String t) {
				String responseData = new String(t);
				
				/*获取充值信息*/	
				if (HttpClientInterceptor.interceptor(responseData, AddCoin.this, 1)) 
				{
					try {
						JSONObject json = new JSONObject(responseData);
						JSONObject data = json.getJSONObject("data");
						// The current integral is shown before the option list is parsed, so it
						// updates even if a list item later fails.
						curIntegral = data.getInt("curIntegral");
						tvCoin.setText(""+curIntegral);
						JSONArray list = data.getJSONArray("list");
						// Cleared before refilling so repeated loads don't duplicate options. Grid
						// positions match list indexes because the adapter is built from this
						// list.
						mapList.clear();
		            	for(int i=0; i<list.length(); i++)
		            	{
		            		JSONObject item = list.getJSONObject(i);
		            		Map<String, Object> map = new HashMap<String, Object>();
		            		map.put("id", item.getString("id"));//订单id
		            		// Example: price 6.0 and coin 60 are stored as "6.0元" and "60积分". The
		            		// id stays a string for the order request.
		            		map.put("price", item.getDouble("price")+"元");//充值金额
		            		map.put("coin", item.getInt("coin")+"积分");//充值积分
		            		mapList.add(map);
		            	}
		            	
		            	// Binds price to tvMoney and coin to tvCoin in each cell of the item
		            	// layout.
		            	SimpleAdapter sa = new SimpleAdapter(AddCoin.this, mapList, 
		            			R.layout.addcoin_money_item, 
		            			new String[]{"price","coin"}, 
		            			new int[]{R.id.tvMoney,R.id.tvCoin});
		            	gv.setAdapter(sa);
					} catch (JSONException e) {
						// A missing field stops parsing here, and the grid adapter is replaced
						// only after every item has parsed.
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlWX_Pay:// 微信支付
			pay_mode = WX_PAY;
			imgWX.setImageDrawable(getResources().getDrawable(R.drawable.check_pay));
			imgAL.setImageDrawable(getResources().getDrawable(R.drawable.nocheck_pay));
			break;

		case R.id.rlAL_Pay:// 支付宝支付
			pay_mode = AL_PAY;
			imgWX.setImageDrawable(getResources().getDrawable(R.drawable.nocheck_pay));
			imgAL.setImageDrawable(getResources().getDrawable(R.drawable.check_pay));
			break;

		case R.id.tvSurePay:
			if(check_position < 0)
			{
				Toast.makeText(AddCoin.this, "请选择金额", Toast.LENGTH_SHORT).show();
				return;
			}
			// Disabled while the order helper is called and enabled again as soon as it returns,
			// in both modes.
			tvPay.setEnabled(false);
			String order_id = (String) mapList.get(check_position).get("id");//订单id
			switch (pay_mode) {
			case WX_PAY:
				// The WeChat helper also takes Pay.TYPE_COIN; the Alipay helper takes only the
				// order id.
				wxPay.getOrderInfo(order_id, Pay.TYPE_COIN);
				tvPay.setEnabled(true);
				break;
			case AL_PAY:
				alPay.getOrderInfo(order_id);
				tvPay.setEnabled(true);
				break;

			default:
				break;
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code. Codes 1 and 2 read a msg extra, so
		// the returning activity must pass an intent that has extras.
		switch (resultCode) {
		case 1:
			Toast.makeText(this, data.getExtras().getString("msg"), Toast.LENGTH_SHORT).show();
			// Passes success back to whoever started this page, then closes it. Code 2 only shows
			// the message and stays open.
			setResult(1, new Intent());
			finish();
			break;
		case 2:
			Toast.makeText(this, data.getExtras().getString("msg"), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void payCallback(boolean pay_success, String payResult, String payData) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		check_position = position;
		// Walks the list indexes and treats parent child i as the cell for item i, so every item
		// needs a child view. The picked cell gets the checked background and white text, and the
		// rest get the unchecked background and blue text.
		for(int i=0; i<mapList.size(); i++)
		{
			LinearLayout ll = (LinearLayout)parent.getChildAt(i);
			TextView tvMoney = (TextView)parent.getChildAt(i).findViewById(R.id.tvMoney);
			TextView tvCoin = (TextView)parent.getChildAt(i).findViewById(R.id.tvCoin);
			if(position ==  i)
			{
				ll.setBackground(getResources().getDrawable(R.drawable.addcoin_item_checkbg));
				tvMoney.setTextColor(getResources().getColor(R.color.white));
				tvCoin.setTextColor(getResources().getColor(R.color.white));
			}else{
				ll.setBackground(getResources().getDrawable(R.drawable.addcoin_item_nocheckbg));
				tvMoney.setTextColor(getResources().getColor(R.color.blue));
				tvCoin.setTextColor(getResources().getColor(R.color.blue));
			}
		}
	}

}
