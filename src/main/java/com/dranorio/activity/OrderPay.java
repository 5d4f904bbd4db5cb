/*
 * Runs the payment screen for one order: the order number, the amount in cents, the certificate
 * type and the seconds left to pay come from the launching intent, or from the saved state after a
 * restore. A Timer ticks once a second and posts COUNT_DOWN to mHandler, which counts minute and
 * second down on the main thread and, at 0:00, stops the timer and shows a dialog that leads to
 * CertificateList. Tapping a payment row picks WeChat or Alipay, and confirming calls WxPay or
 * AlPay. AlPay answers through payCallback. A successful payment is sent to the server to be
 * checked, and the server's reply comes back through mHandler as ALI_PAY_RESULT, which opens the
 * certificate.
 */
package com.dranorio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.interfaces.PayMoneyCallbackInterface;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.WxPay;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPay extends FinalActivity implements View.OnClickListener,PayMoneyCallbackInterface {
	
	private String order_no;  //订单号
	/**
	 * Kept in cents, as received, and saved back unchanged, so the restore path shows the same
	 * price as the intent path.
	 */
	private int amount = 0; //应支付金额
	private int type; //证书类型
	/**
	 * Seconds left when the countdown starts; once it runs, the live value is held in minute and
	 * second instead.
	 */
	private int pay_time; //付款时间
	/**
	 * Message codes for mHandler: a one-second tick and the server's Alipay verification reply.
	 */
	private static final int COUNT_DOWN = 1;
	private static final int ALI_PAY_RESULT = 2;
	private AlPay alPay;
	
	public final int WX_PAY = 1;
	public final int AL_PAY = 2;
	/**
	 * Set by the two payment rows in onClick and read when confirm is tapped; WeChat stays
	 * selected until the Alipay row is tapped.
	 */
	private int pay_mode = WX_PAY; //默认微信支付
	
	@ViewInject(id = R.id.ct)		
	CustomTitleBar ct;
	@ViewInject(id = R.id.imgCheckWX)
	ImageView imgWX;
	@ViewInject(id = R.id.imgCheckAL)
	ImageView imgAL;
	
	@ViewInject(id = R.id.tvSurePay)
	TextView tvPay;
	@ViewInject(id = R.id.tvPrice)
	TextView tvPrice;
	@ViewInject(id = R.id.tvOrderNo)
	TextView tvOrderNo;
	@ViewInject(id = R.id.tvTime)
	TextView tvTime;
	/**
	 * The live remaining time, changed only by the COUNT_DOWN branch of mHandler.
	 */
	private int minute = 0;
	private int second = 0;
	Timer timer;
	TimerTask timerTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_pay);
		initView();
		if(savedInstanceState != null){
			order_no = savedInstanceState.getString("OrderNo");
			amount = savedInstanceState.getInt("Amount");
			type = savedInstanceState.getInt("Type");
			pay_time = savedInstanceState.getInt("Time");
			
			tvOrderNo.setText("订单号："+order_no);
			// The field keeps the amount in cents, as saved, so each restore shows the same price
			// as initData: 1250 gives "12.5".
			tvPrice.setText(""+amount/100d+"");
			// The countdown goes on from the time that was left.
			startCountDown(pay_time);
		}else{
			initData();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("OrderNo", order_no);
		outState.putInt("Amount",amount);
		outState.putInt("Type", type);
		// Taken from the live countdown rather than pay_time, so a restore resumes where it
		// stopped: 4 minutes 5 seconds saves 245.
		outState.putInt("Time", minute*60+second); //剩余时间
	}
	
	private void initView(){
		// Registers this activity as the payment listener, so AlPay's outcome arrives in
		// payCallback.
		alPay = new AlPay(this);
		alPay.setPayMoneyListener(this);
		//标题栏点击
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
			@Override
			public void onLeftClick() {
				OrderPay.this.finish();
			}
			
			@Override
			public void onRightClick() {
				
			}
		});
		
		findViewById(R.id.rlWX_Pay).setOnClickListener(this);
		findViewById(R.id.rlAL_Pay).setOnClickListener(this);
		findViewById(R.id.tvSurePay).setOnClickListener(this);
	}
	
	/**
	 * Bundle.getInt reads a missing key as 0, so a missing Time makes the first tick find 0:00 and
	 * end the order at once.
	 */
	private void initData(){
		Intent intent = getIntent();
		
		Bundle bundle = intent.getExtras();
		type = bundle.getInt("Type");
		order_no = bundle.getString("OutGradeNo");
		amount = bundle.getInt("Amount");
		pay_time = bundle.getInt("Time");
		
		tvPrice.setText(""+amount/100d+"");
		tvOrderNo.setText("订单号："+order_no);
		
		alPay = new AlPay(this);
		alPay.setPayMoneyListener(this);
		
		//开始付款倒计时
		startCountDown(pay_time);
	}
	
	/**
	 * 开始支付倒计时
	 * @time 是剩余时间
	 */
	private void startCountDown(int time){
		// Splits the seconds for display, for example 905 gives minute 15 and second 5.
		minute = time/60;
		second = time%60;
		//开启付款倒计时
		timerTask = new TimerTask() {				
			@Override
			public void run() {
				mHandler.sendEmptyMessage(COUNT_DOWN);
			}
		};
		timer = new Timer();
		// A delay of 0 makes the first tick fire at once. The task runs on the Timer's thread, so
		// it only posts a message, and the handler then changes the views on the main thread.
		timer.schedule(timerTask, 0, 1000);
	}
	
	/**
	 * Created on the main thread, so both the timer ticks and the network reply are handled there,
	 * where views may be changed.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);			
			
			switch (msg.what) {
			case COUNT_DOWN:
				// Only 0:00 ends the order; any other value with no minutes left just counts down
				// a second.
				if(minute==0){
					if(second==0){
						tvTime.setText("TIME OUT!");
						// Stops further ticks before the dialog shows, so it is raised once.
						if(timer!=null){
							timer.cancel();
							timer = null;
						}
						if(timerTask!=null){
							timerTask = null;
						}
						Toast.makeText(OrderPay.this, "支付取消", Toast.LENGTH_SHORT).show();
						
						// Cannot be cancelled, so the only way out is the button, which opens
						// CertificateList and closes this screen.
						AlertDialog warming_dialog = new AlertDialog.Builder(OrderPay.this)
						.setTitle("提示")
						.setMessage("订单时间截止")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {									
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(OrderPay.this,CertificateList.class);
								startActivity(intent);
								finish();
							}
						}).setCancelable(false).show();
						
					}else{
						// From 0:05 this shows "00:04"; the extra "0" pads single-digit seconds.
						second--;
						if(second>=10){
							tvTime.setText("0"+minute+":"+second);
						}else{
							tvTime.setText("0"+minute+":0"+second);
						}
					}
				}else{
					// A minute count of two digits is printed without a leading zero, for example
					// "12:30".
					if(minute>=10){
						second--;
						if(second>=10){
							tvTime.setText(""+minute+":"+second);
						}else if(second<10&&second>=0){
							tvTime.setText(""+minute+":0"+second);
						}else{
							// Second went below zero, so it borrows a minute: 12:00 becomes 11:59.
							second = 59;
							minute -=1;
							if(minute>=10){
								tvTime.setText(""+minute+":"+second);
							}else{
								tvTime.setText("0"+minute+":"+second);
							}				
						}
					}else{
						second--;
						if(second>=10){
							tvTime.setText("0"+minute+":"+second);
						}else if(second<10&&second>=0){
							tvTime.setText("0"+minute+":0"+second);
						}else{
							// Same borrow for single-digit minutes: 05:00 becomes 04:59, shown as
							// "04:59".
							second = 59;
							minute -=1;
							tvTime.setText("0"+minute+":"+second);
						}	
					}
				}
				break;
			case ALI_PAY_RESULT:
				// The server reply must hold boolean "success"; a paid one also holds long "data"
				// (certificate id). A refusal without "data" still shows the failure toast.
				String result_json = (String) msg.obj;
				try {
					JSONObject result_obj = new JSONObject(result_json);
					boolean suc  = result_obj.getBoolean("success");
					long certId = result_obj.optLong("data");
					if(suc){
						Toast.makeText(OrderPay.this,"支付成功！！！",Toast.LENGTH_SHORT).show();
						// The certificate screen receives the server's id under CertificateId;
						// finish takes this screen off the back stack.
						Intent intent = new Intent(OrderPay.this,Certificate.class);
						intent.putExtra("CertificateId", certId);
						
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(OrderPay.this,"支付失败",Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}			
				break;
			}
		}
	};
	
	/**
	 * 验证支付宝支付结果
	 */
	private void VerificationALiPayResult(final String resultStatus,final String result){
		// Sends Alipay's own resultStatus and result strings to the server to be checked. The
		// server's reply is handed to mHandler to be read, not handled in this callback.
		RequestParams params = new RequestParams();
		params.put("resultStatus", resultStatus);
		params.put("result", result);
		System.out.println("result:"+result);;
		FinalHttp.post(FinalApi.Al_PayResult_Verification, params, new OKCallBack<String>() {
			public void onSuccess(String body) {
				String result = new String(body);
				System.out.println("服务器返回支付结果："+result);
				
				Message msg = new Message();
				msg.what = ALI_PAY_RESULT;
				msg.obj = result;
				mHandler.sendMessage(msg);
			};
			
			// A network failure is only logged and the user gets no message.
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			};
		});
	}
	
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		//微信支付点击
		case R.id.rlWX_Pay:
			pay_mode = WX_PAY;
			imgWX.setImageDrawable(getResources().getDrawable(R.drawable.check_pay));
			imgAL.setImageDrawable(getResources().getDrawable(R.drawable.nocheck_pay));
			break;
		//支付宝支付	
		case R.id.rlAL_Pay:
			pay_mode = AL_PAY;
			imgWX.setImageDrawable(getResources().getDrawable(R.drawable.nocheck_pay));
			imgAL.setImageDrawable(getResources().getDrawable(R.drawable.check_pay));
			break;
		//确认支付	
		case R.id.tvSurePay:
			// Confirm is off only while the pay call runs and is enabled again as soon as it
			// returns.
			tvPay.setEnabled(false);
			switch(pay_mode){
			case WX_PAY:
				//wxpay
				WxPay wxpay= new WxPay(this);
				wxpay.pay(order_no,type);
				tvPay.setEnabled(true);
				break;
			case AL_PAY:
				//alpay
				alPay.pay(this, order_no);
				tvPay.setEnabled(true);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here also covers a countdown that never reached 0:00.
		timerTask = null;
		// The countdown ends with the screen, so no tick or timeout dialog reaches it afterwards.
		if(timer!=null){
			timer.cancel();
		}
		timer = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == 1){			
			Toast.makeText(OrderPay.this,"111",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void payCallback(boolean is_suc, String result,String resultStatus) {
		if(is_suc){
			//让服务器验证成功
			VerificationALiPayResult(resultStatus,result);
		}else{
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}
}
