/*
 * Shows the certificates the user holds, fetched from the server and listed with a
 * CertificateListAdapter. getProductList posts to the product-list endpoint. If
 * HttpClientInterceptor accepts the reply, the raw JSON goes to the handler as a message with what
 * 1, and the handler rebuilds cbList and the adapter. The request is sent from onCreate and again
 * from every onResume, so one starts on first launch and again each time the screen returns.
 * Tapping a row opens the Certificate screen only for paid items.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.CertificateListAdapter;
import com.dranorio.bean.CertificateBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.url.Pay;
import com.dranorio.util.HttpClientInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificateList extends FinalActivity implements AdapterView.OnItemClickListener{
	@ViewInject(id = R.id.ct)
	CustomTitleBar ct;
	@ViewInject(id = R.id.lvCertificate)
	ListView lv;
	@ViewInject(id = R.id.tvHaveCertificate)
	TextView tvHaveCertificate;
	/**
	 * Backs both the adapter and onItemClick, so a row position is an index into this list; it is
	 * cleared and refilled on each non-empty successful reply.
	 */
	List<CertificateBean> cbList = new ArrayList<CertificateBean>();
	CertificateListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificate_list);
		initView();
		initData();
	}
	private void initView() {
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
			
			@Override
			public void onRightClick() {
				
			}
			
			@Override
			public void onLeftClick() {
				finish();
				
			}
		});
		lv.setOnItemClickListener(this);
	}
	private void initData() {
		getProductList();
	}
	/**
	 * Created with the activity, so it is bound to the main thread's looper and its parsing and
	 * view updates run there; messages other than what 1 are ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String interceptorParams = (String)msg.obj;
			try {
				switch (msg.what) {
				case 1:
					JSONObject jsonObject = new JSONObject(interceptorParams);
					Boolean success = jsonObject.getBoolean("success");
					if (success) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if (jsonArray.length() > 0) {
							tvHaveCertificate.setText("您已考取的证书列表");
							// Clearing first keeps repeated fetches from onResume from stacking
							// duplicate rows.
							cbList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								CertificateBean cb = new CertificateBean();
								cb.setProduct_id(object.getLong("id"));
								cb.setName(object.getString("name"));
								cb.setImg(object.getString("certificate"));
								cb.setPrice(object.getDouble("price"));
								cb.setPay(object.getInt("is_pay"));
								// tradeNo, amount and remainingTime are optional and default to ""
								// or 0. The other keys are required, and a missing one throws a
								// JSONException that is only printed.
								if (object.has("tradeNo"))
									cb.setOrderNo(object.getString("tradeNo"));
								else
									cb.setOrderNo("");
								if (object.has("amount"))
									cb.setActual_price(object.getInt("amount"));
								else
									cb.setActual_price(0);
								if (object.has("remainingTime"))
									cb.setSurplus_time(object.getInt("remainingTime"));
								else
									cb.setSurplus_time(0);
								cbList.add(cb);
							}
							// A fresh adapter is set over the same refilled list on each reply.
							adapter = new CertificateListAdapter(CertificateList.this, cbList);
							lv.setAdapter(adapter);
						}
						else {
							tvHaveCertificate.setText("暂未获得证书");
							Toast.makeText(CertificateList.this, R.string.NoData, Toast.LENGTH_SHORT).show();
						}
					}
					else {
						Toast.makeText(CertificateList.this, R.string.NoData, Toast.LENGTH_SHORT).show();
					}					
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};
	private void getProductList() {
		FinalHttp.post(FinalApi.ProductList, new OKCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				String params = new String(t);
				// The interceptor, called with code 1, decides whether the body is handed on; when
				// it returns false nothing is posted and the list stays as it was.
				if (HttpClientInterceptor.interceptor(params, CertificateList.this, 1)) {
					Message msg = new Message();
					msg.obj = params;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		getProductList();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only PAY_COMPLETE opens the certificate, passing the item's product id as
		// "CertificateId"; PAY_NO and every other value show the same pay-first toast.
		if (cbList.get(position).getPay() == Pay.PAY_COMPLETE) {
			Intent it = new Intent(CertificateList.this, Certificate.class);
			it.putExtra("CertificateId", cbList.get(position).getProduct_id());
			startActivity(it);
		}
		else if (cbList.get(position).getPay() == Pay.PAY_NO) {
			Toast.makeText(CertificateList.this, "您还暂未购买证书，请先支付", Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(CertificateList.this, "您还暂未购买证书，请先支付", Toast.LENGTH_SHORT).show();
		}
		
	}
}
