/*
 * Fetches an ability result from the server and shows it as HTML in a WebView, or closes the
 * screen with the server's message. onCreate calls initView, which sends the request through
 * getAbilityResult. The callback passes usable responses to mHandler as message 1. mHandler parses
 * the JSON on the main thread and decides between showing the page and finishing.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.HttpClientInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Pioneer_Ability_Result  extends FinalActivity {

	@ViewInject(id = R.id.wvAbilityResult)WebView wvResult;
	@ViewInject(id = R.id.tvErrorInfo)TextView tvInfo;
	List< List<Map<String, Object>>> mapTwoList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pioneer_ability_result);
		initView();
	}

	private void initView(){
		// The request goes out before the WebView is configured. The reply is queued to mHandler
		// on the main thread, so it cannot be handled until onCreate has returned and the
		// configuration below is done.
		getAbilityResult();
		CommonFunction.setWebviewConfigure(wvResult);
		wvResult.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 自适应屏幕
	}

	private void getAbilityResult(){
		FinalHttp.post(FinalApi.Ability_Result,new OKCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				String content = new String(t);
				// Only responses the interceptor accepts reach mHandler; any other response stops
				// here and nothing is shown.
				boolean isUsable = HttpClientInterceptor.interceptor(content,Pioneer_Ability_Result.this,1);
				if (isUsable) {
					Message msg = new Message();
					msg.obj = content;
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Call call, IOException error) {
				Toast.makeText(Pioneer_Ability_Result.this, R.string.Server_Error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Created while the activity is being constructed, so it runs on the main looper and may touch
	 * views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String content = (String) msg.obj;
			//  业务处理
			if (msg.what == 1) {
				try {
					// success, msg and result are all read before the branch. A reply missing any
					// of them throws JSONException, even a failure reply, and ends in the
					// Server_Error toast.
					JSONObject Json = new JSONObject(content);
					boolean isSuccess = Json.getBoolean("success");
					String msgInfo = Json.getString("msg");
					String result = Json.getString("result");
					if (isSuccess) {
						// HOST is the base URL, so relative links and images in the returned HTML
						// resolve against it.
						wvResult.loadDataWithBaseURL(Catans.HOST,result,"text/html","utf-8",null);
					}else {
						tvInfo.setVisibility(View.GONE);
						tvInfo.setText(msgInfo);
						// When success is false, the result string is what gets toasted, and the
						// activity then closes.
						Toast.makeText(Pioneer_Ability_Result.this, result, Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (JSONException e) {
					e.getStackTrace();
					Toast.makeText(Pioneer_Ability_Result.this, R.string.Server_Error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case android.R.id.home:
				finish();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

}
