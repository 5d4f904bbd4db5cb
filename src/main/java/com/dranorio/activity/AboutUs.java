package com.dranorio.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.CommonFunction;

import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 关于我们模块 
 */
public class AboutUs extends FinalActivity implements View.OnClickListener{
	
	@ViewInject(id=R.id.tvCopyright)TextView mTvCopyright;
	@ViewInject(id=R.id.tvAPP_Version)TextView tvVersion;
	@ViewInject(id=R.id.ct)CustomTitleBar ct;
	
    /**
     * Created in onStart and dismissed in onFinish, so onFinish relies on onStart having run first
     * and filled this field.
     */
    Dialog dgUpdate;
    Dialog dialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		initView();
		initData();
	}
	
	private void initView()
	{
		findViewById(R.id.tvCheckUpdate).setOnClickListener(this);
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
	
	private void initData()
	{
		mTvCopyright.setText(String.format("版权所有：%s", getResources().getString(R.string.company_name)));
		// If the version name can't be read, the label keeps its layout text and the error is only
		// printed.
		try {
			String version = CommonFunction.getVersionName(this);
			tvVersion.setText("当前版本：" + version);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCheckUpdate:
			//检测更新
			checkUpdate();
			break;

		default:
			break;
		}
	}

	private void checkUpdate()
	{
		FinalHttp.post(FinalApi.VersionUpdate, new OKCallBack<String>(){

			@Override
			public void onStart() {
				super.onStart();
				// Kept in a field because onFinish is a separate callback that must reach the same
				// dialog to dismiss it.
				dgUpdate = CommonFunction.createLoadingDialog(AboutUs.this, "检查更新中...");
				dgUpdate.show();
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(String t) {
				String responseData = new String(t);
				Message msg = new Message();
				// Code 1 tags the body as an update response; the handler ignores any other code.
				msg.what = 1;
				msg.obj = responseData;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dgUpdate.dismiss();
			}
			
		});
	}
	
	/**
	 * Built as a field while the activity is constructed, so it is bound to the main thread's
	 * looper and handleMessage may touch views and show dialogs.
	 */
	private Handler handler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String res = (String) msg.obj;
			if(msg.what == 1)
			{
				try {
					JSONObject jsonObject = new JSONObject(res);
					final JSONObject versionObject = jsonObject.getJSONObject("data");
					int versionCode = versionObject.getInt("versionCode");
					// Stays 0 if the installed code can't be read, so any nonzero server code then
					// leads to the update dialog.
					int curCode = 0;
					try {
						curCode = CommonFunction.getVersionCode(AboutUs.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Example: server 6 and installed 5 give the update dialog, while server 5 and
					// installed 5 give the toast. A server code of 0 always gives the dialog.
					if ((versionCode != 0 ) && (curCode>=versionCode)) {
						Toast.makeText(AboutUs.this, "已是最新版本", Toast.LENGTH_SHORT).show();
						
					}else {
						String dowanloadUrl = versionObject.getString("linkUrl");
						String mContext = versionObject.getString("context");
						// An empty description is swapped for a default text before it is rendered
						// as HTML in the dialog.
						if(mContext.equals(""))
							mContext = "内容更新";								
						 AlertDialog.Builder builder = new AlertDialog.Builder(AboutUs.this);  
						    builder.setTitle("发现新版本").setMessage(Html.fromHtml(mContext))
						            .setPositiveButton("更新", new DialogInterface.OnClickListener() {  
						                public void onClick(DialogInterface dialog, int whichButton) { 
						                	// Hands the download link to whatever app handles the
						                	// view action for that URI.
						                	Intent intent = new Intent();
						                    intent.setAction("android.intent.action.VIEW");
						                    Uri content_url = Uri.parse(dowanloadUrl);  
						                    intent.setData(content_url);  
						                    startActivity(intent);
						                }
						            })  
						            .setNegativeButton("取消",  
						                    null);  
						    dialog = builder.create();  
						    dialog.show();
					}
					
				} catch (JSONException e) {
					// A malformed body or a missing data, versionCode, linkUrl or context field
					// lands here and shows the server-error toast.
					e.getStackTrace();
					Toast.makeText(AboutUs.this, R.string.Server_Error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
