/*
 * Shows the outcome of a two-player match and lets the player replay or share it. onCreate loads
 * the local player's profile from the "USER" preferences, then posts the room id from the intent
 * to the result endpoint. The network callback passes the JSON body to a main-thread Handler as
 * message 1, which fills in the verdict, score, accuracy, win/fail counts, the per-question grid
 * and the opponent's profile. Share results come back through UIHandler to handleMessage, and a
 * successful share is reported to a second endpoint. userId must be read before the response
 * arrives, because the opponent is chosen by id mismatch.
 */
package com.dranorio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dranorio.R;
import com.dranorio.adapter.ExamResultAdapter;
import com.dranorio.bean.PracticeBean;
import com.dranorio.bean.User;
import com.dranorio.customview.CircleImageView;
import com.dranorio.customview.GridviewForScrollView;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.onekeyshare.OnekeyShare;
import com.dranorio.url.Field;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.ImageUtils;
import com.dranorio.util.ScreenShotUtils;
import com.mob.MobSDK;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MatchResult extends FinalActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback
{
	@ViewInject(id = R.id.rlTop)
	RelativeLayout rlTop;
	@ViewInject(id = R.id.tvTitle)
	TextView tvTitle;
	@ViewInject(id = R.id.tvResuleInfo)
	TextView tvResultInfo;
	@ViewInject(id = R.id.cImgResult_YourPhoto)
	CircleImageView imgYourPhoto;
	@ViewInject(id = R.id.tvResult_YourName)
	TextView tvYourName;
	@ViewInject(id = R.id.tvResult_YourLV)
	TextView tvYourLV;
	@ViewInject(id = R.id.tvResult_YourScore)
	TextView tvYourScore;
	@ViewInject(id = R.id.llScore)
	LinearLayout llScore;
	@ViewInject(id = R.id.tvResule_Accuracy)
	TextView tvYourAccuracy;
	@ViewInject(id = R.id.tvResult_YourExp)
	TextView tvWinFail;
	@ViewInject(id = R.id.gsv)
	GridviewForScrollView gsv;
	@ViewInject(id = R.id.cImgResult_OppPhoto)
	CircleImageView imgOppPhoto;
	@ViewInject(id = R.id.tvResult_OppName)
	TextView tvOppName;
	@ViewInject(id = R.id.tvResult_OppLV)
	TextView tvOppLv;
	/**
	 * Users parsed from the response; the opponent is any entry whose id differs from userId.
	 */
	List<User> userList = new ArrayList<User>();
	private ExamResultAdapter adapter;
	private ImageLoader mImageLoader;
	List<PracticeBean> pbList = new ArrayList<>();
	SharedPreferences sp;
	/**
	 * typeId comes from the intent and is reused by "match again"; userId comes from preferences;
	 * oppId is set only when the response is parsed and stays 0 otherwise.
	 */
	long typeId, userId, oppId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_result);
		sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
		MyApplication.context = this;
		// initView runs first, so userId is already loaded when getResult's response is handled.
		initView();
		initData();
	}

	private void initView()
	{
		RequestQueue mRequestQueue = Volley.newRequestQueue(this);
		// One Volley ImageLoader with a BitmapCache serves both the player's photo and the
		// opponent's photo.
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
		Typeface fontFace = Typeface.createFromAsset(this.getAssets(), "fonts/fzcyjt.ttf");
		tvTitle.setTypeface(fontFace);
		findViewById(R.id.imgReturn).setOnClickListener(this);
		findViewById(R.id.cImgResult_OppPhoto).setOnClickListener(this);
		findViewById(R.id.imgMatching_Again).setOnClickListener(this);
		findViewById(R.id.imgShare_Score).setOnClickListener(this);
		userId = sp.getLong("User_Id", 0);
		tvYourName.setText(sp.getString("Name", ""));
		// For example, stage_name "Gold" with LV 3 shows as "GoldV3".
		tvYourLV.setText(sp.getString("stage_name", "") + "V" + sp.getInt("LV", 0));
		// The stored "Photo" is either a full URL or a path relative to Catans.HOST.
		String photo = sp.getString("Photo", "");
		ImageUtils.displayImg(imgYourPhoto, this, photo.startsWith("http") ? photo : Catans.HOST + photo, mImageLoader,
				R.drawable.default_point);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Heights are only known after layout, so the margin is set here, and it is set again on
		// every focus change. For example, a 200px top bar gives llScore a 100px top margin. The
		// cast requires llScore's parent to be a FrameLayout.
		int height = rlTop.getHeight();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llScore.getLayoutParams();
		params.setMargins(0, height / 2, 0, 0);
		llScore.setLayoutParams(params);

	}

	private void initData()
	{
		// getExtras() must be non-null: the starting intent has to carry both typeId and roomId.
		typeId = getIntent().getExtras().getLong("typeId");
		String roomId = getIntent().getExtras().getString("roomId");
		getResult(roomId);
	}

	private void getResult(String roomId)
	{
		// The room id is appended directly to the endpoint URL with no separator or encoding.
		FinalHttp.post(FinalApi.GetAnswerResult + roomId, new OKCallBack<String>()
		{

			@Override
			public void onSuccess(String t)
			{
				String result = new String(t);
				// The body is passed to the field handler as message 1, and view updates happen
				// there.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
				System.out.println(result);
			}

			@Override
			public void onFailure(Call call, IOException e)
			{
				e.printStackTrace();
			}

		});

	}

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, which
	 * is the main thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String data = (String) msg.obj;
			if (msg.what == 1)
			{
				try
				{
					JSONObject obj = new JSONObject(data);
					JSONObject d = obj.getJSONObject("data");
					// 0、是否胜利1、分数2、准确率3、胜/输场数4、问题及对错5、用户id
					String resule = d.getString("resule");
					// Any value other than "win" or "fail" shows the third text.
					if (resule.equals("win"))
					{
						tvResultInfo.setText("恭喜您，挑战成功");
					}
					else if (resule.equals("fail"))
					{
						tvResultInfo.setText("很遗憾，挑战失败");
					}
					else
					{
						tvResultInfo.setText("棋逢对手");
					}
					tvYourScore.setText(d.getInt("score") + "");
					// accuracy is used as sent, with a percent sign appended; for example "80"
					// shows as "80%".
					tvYourAccuracy.setText(d.getString("accuracy") + "%");
					int win = d.getInt("winNum");
					int fail = d.getInt("failNum");
					// For example, winNum 5 and failNum 3 show as "5/3".
					tvWinFail.setText(win + "/" + fail);
					JSONArray array = d.getJSONArray("questions");
					// Each question becomes a PracticeBean that carries only its right/wrong flag,
					// kept in response order for the grid.
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject more = array.getJSONObject(i);
						boolean isanswer = more.getBoolean("isanswer");
						PracticeBean pb = new PracticeBean();
						pb.setRight(isanswer);
						// pbList and userList are fields and are never cleared, so a repeated
						// message appends to them.
						pbList.add(pb);
					}
					adapter = new ExamResultAdapter(MatchResult.this, pbList);
					gsv.setAdapter(adapter);
					JSONArray array_users = d.getJSONArray("users");
					for (int i = 0; i < array_users.length(); i++)
					{
						JSONObject json = array_users.getJSONObject(i);
						User user = new User();
						user.setId(json.getLong("id"));
						user.setName(json.getString("Name"));
						user.setBirthday(json.getString("birthday"));
						user.setPhoto(json.getString("Photo"));
						user.setSex(json.getString("Sex"));
						user.setNowStage(json.getString("stage_name"));
						user.setNowLv(json.getString("level_name"));
						userList.add(user);
					}
					for (User u : userList)
					{
						// Every user whose id differs overwrites the opponent views, so with
						// several such users the last one wins. If every id matches userId, the
						// opponent views stay empty.
						if (userId != u.getId())
						{
							oppId = u.getId();
							String lvStr = u.getNowLv();
							String stageStr = u.getNowStage();
							tvOppName.setText(u.getName());
							tvOppLv.setText(stageStr + " " + lvStr);
							// The opponent photo is always prefixed with Catans.HOST, unlike the
							// player's own photo, which may already be a full URL.
							ImageUtils.displayImg(imgOppPhoto, MatchResult.this, Catans.HOST + u.getPhoto(), mImageLoader,
									R.drawable.default_point);
						}
					}

				}
				catch (JSONException e)
				{
					// A missing key or wrong type stops parsing at that point; views set before it
					// keep their new values.
					e.printStackTrace();
				}

			}
		};
	};

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		switch (v.getId())
		{
		case R.id.imgReturn:
			finish();
			break;
		case R.id.imgMatching_Again:
			intent = new Intent(MatchResult.this, Matching.class);
			intent.putExtra("typeId", typeId);
			startActivity(intent);
			// Finishing here means Back from the new Matching screen does not return to this
			// result.
			finish();
			break;
		case R.id.imgShare_Score:
			// The cache directory is created before the permission check; if the permission is not
			// granted, the click simply returns without sharing.
			String savePath = Environment.getExternalStorageDirectory() + Field.cache_path;
			File path = new File(savePath);
			if (!path.exists())
			{
				path.mkdirs();
			}
			if (!CommonFunction.isGrantExternalRW(this))
			{
				return;
			}
			// The share below uses savePath plus "share_photo.png" as its image.
			boolean isOK = ScreenShotUtils.shotBitmap(this);
			if (isOK)
			{
				System.out.println("截图成功");
				// The Mob SDK is initialised on each share tap, just before the dialog is built.
				MobSDK.init(this);
				OnekeyShare oks = new OnekeyShare();
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();

				oks.setTitle(getString(R.string.app_name));
				// titleUrl是标题的网络链接
				oks.setTitleUrl(FinalApi.ShareMatchUrl);
				oks.setImagePath(savePath + "share_photo.png");
				// text是分享文本
				oks.setText(String.format("《%1$s》是一款在线学习有关%2$s的app,里面涵盖了多种不同的题型，有近义题，反义题，二选一，三选一以及阅读题等等。喜爱%3$s的你们，快来学习吧！",
						getString(R.string.app_name), getString(R.string.app_name), getString(R.string.app_name)));
				oks.setUrl(FinalApi.ShareMatchUrl);
				// site是分享此内容的网站名称
				oks.setSite(getString(R.string.app_name));
				// siteUrl是分享此内容的网站地址
				oks.setSiteUrl(FinalApi.ShareMatchUrl);

				// 启动分享GUI
				oks.setCallback(this);
				// Because of setCallback(this), the outcome arrives in onComplete, onError or
				// onCancel.
				oks.show(this);
			}
			else
			{
				System.out.println("截图失败");
			}
			break;
		case R.id.cImgResult_OppPhoto:
			break;
		}

	}

	@Override
	public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2)
	{
		// Message codes are 0 for success, 1 for error and 2 for cancel. Posting them through
		// UIHandler runs handleMessage with this activity as the callback.
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = 1;
		msg.arg2 = android.R.attr.action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public void onError(Platform platform, int arg1, Throwable arg2)
	{
		Message msg = new Message();
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform platform, int arg1)
	{
		Message msg = new Message();
		msg.what = 2;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * This is separate from the handler field: 0 reports the share to the server, 1 shows a
	 * failure toast, and any other code shows a cancel toast. It returns true to mark the message
	 * as handled.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		int what = msg.what;
		System.out.println("分享-share");
		if (what == 0)
		{
			shareSuccess();
		}
		else if (what == 1)
		{
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/**
	 * 分享成功，通知接口
	 */
	private void shareSuccess()
	{
		// Posts to the share-success endpoint with no extra parameters; the response and any
		// failure are only printed.
		FinalHttp.post(FinalApi.ShareSuccess, new OKCallBack<String>()
		{

			@Override
			public void onSuccess(String t)
			{
				String result = new String(t);
				System.out.println(result);
				try
				{
					JSONObject obj = new JSONObject(result);
					String data = obj.getString("data");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call call, IOException e)
			{
				e.printStackTrace();
			}
		});

	}
}
