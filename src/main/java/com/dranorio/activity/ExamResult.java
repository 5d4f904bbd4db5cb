/*
 * Shows the outcome of one exam attempt: onCreate reads the result id from the launching intent,
 * and getResult posts it to the result endpoint. The JSON reply goes through a Handler that fills
 * in the score, pass tip, pass grade, accuracy and a per-question grid. The pass flag and
 * certificate id kept from that reply decide what the bottom button does in onClick.
 * onWindowFocusChanged pulls the score panel down by half the header image's height, and
 * onActivityResult fetches the same result again.
 */
package com.dranorio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.adapter.FragmentPracticeAdapter;
import com.dranorio.bean.PracticeBean;
import com.dranorio.customview.CommProgressDialog;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.GridviewForScrollView;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class ExamResult extends FinalActivity implements View.OnClickListener
{
	@ViewInject(id = R.id.ct)
	CustomTitleBar ct;
	@ViewInject(id = R.id.imgTop)
	ImageView imgTop;
	@ViewInject(id = R.id.llScore)
	LinearLayout llScore;
	@ViewInject(id = R.id.tvScore)
	TextView tvScore;
	@ViewInject(id = R.id.tvTips)
	TextView tvTips;
	@ViewInject(id = R.id.tvPassGrade)
	TextView tvPassGrade;
	@ViewInject(id = R.id.tvAccuracy)
	TextView tvAccuracy;
	@ViewInject(id = R.id.gsv)
	GridviewForScrollView gsv;
	@ViewInject(id = R.id.tvContinue)
	TextView tvContinue;

	FragmentPracticeAdapter adapter;
	private String answers;
	private int time;
	/**
	 * Result id from the intent extra "Id", kept so onActivityResult can request the same result
	 * again.
	 */
	private long id;
	/**
	 * Set from the reply's isPass field; it stays false until a reply is parsed, so before that
	 * the button just closes the screen.
	 */
	private boolean isPass;
	/**
	 * Sent to OrderInformation as extra "id" when the exam was passed; 0 until a reply is parsed.
	 */
	private long certificateId;

	/**
	 * Created lazily in onStart and reused by every later fetch, then dismissed in onFinish.
	 */
	private CommProgressDialog load_dialog;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_result_activity);
		initView();
		initData();
	}

	private void initView()
	{
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener()
		{

			@Override public void onRightClick() {}

			@Override public void onLeftClick()
			{
				finish();
			}
		});
		tvContinue.setOnClickListener(this);
	}

	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Height is read here rather than in onCreate because views have no measured size until
		// they are laid out; e.g. a 300px image gives a 150px top margin, so the score panel
		// starts halfway down the image.
		int imgtopH = imgTop.getHeight();
		int margin = imgtopH / 2;
		// The cast requires llScore's parent to be a FrameLayout; this block runs on every focus
		// gain and loss.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llScore.getLayoutParams();
		params.setMargins(0, margin, 0, 0);
		llScore.setLayoutParams(params);
	}

	private void initData()
	{
		Bundle extras = getIntent().getExtras();
		// Bundle.getLong yields 0 when the "Id" key is absent.
		id = extras.getLong("Id");
		getResult(id);
	}

	/**
	 * Filled by the Handler with one bean per question; the grid adapter reads from this list.
	 */
	List<PracticeBean> practiceList = new ArrayList<PracticeBean>();

	private void getResult(long examUserResultId)
	{
		RequestParams params = new RequestParams();
		params.put("examUserResultId", examUserResultId);
		FinalHttp.post(FinalApi.resultPage, params, new OKCallBack<String>()
		{
			@Override public void onStart()
			{
				// Non-cancelable, so the user waits until onFinish dismisses it.
				if ( load_dialog == null )
				{
					load_dialog = CommProgressDialog.createDialog(ExamResult.this, R.drawable.frame);
				}
				load_dialog.setMessage("加载中...");
				load_dialog.setCancelable(false);
				load_dialog.show();
				super.onStart();
			}

			@Override public void onSuccess(String text)
			{
				String t = new String(text);
				// The body is forwarded only when the interceptor returns true; the Handler parses
				// it under what code 1.
				if ( HttpClientInterceptor.interceptor(t, ExamResult.this, 1) )
				{
					Message msg = new Message();
					msg.obj = t;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}

			@Override public void onFailure(Call arg0, IOException arg1)
			{
				arg1.printStackTrace();
			}

			@Override public void onFinish()
			{

				if ( load_dialog != null )
				{
					load_dialog.dismiss();
				}
				super.onFinish();
			}

		});
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * that thread and may update views.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch ( msg.what )
			{
				case 1:
					JSONObject root;
					try
					{
						root = new JSONObject(result);
						JSONObject data = root.getJSONObject("data");
						// Each getX call throws JSONException when its key is missing, which skips
						// every later step in this block; fields set before the throw keep their
						// values.
						certificateId = data.getLong("certificateId");
						double score = data.getDouble("score");
						// Concatenating a double prints its decimal form, so a score of 90 shows
						// as "90.0".
						tvScore.setText(score + "");
						isPass = data.getBoolean("isPass");
						// The flag picks the button label, its background and the tip line,
						// matching the two branches in onClick.
						if ( isPass )
						{
							tvContinue.setText("申领证书");
							tvContinue.setBackground(getResources().getDrawable(
									R.drawable.topay_bg));
							tvTips.setText("恭喜您，考试通过！");
						}
						else
						{
							tvContinue.setText("重新考试");
							tvContinue.setBackground(getResources().getDrawable(
									R.drawable.continue_answer));
							tvTips.setText("很遗憾，考试未合格！");
						}
						// e.g. qualifiedScore 60 and totalScore 100 show as "60/100".
						tvPassGrade.setText(data.getInt("qualifiedScore") + "/"
								+ data.getInt("totalScore"));
						tvAccuracy.setText(data.getString("accuracy") + "%");
						JSONArray questions = data.getJSONArray("questions");
						// An empty array sets no adapter, so the grid stays empty.
						if ( questions.length() > 0 )
						{
							PracticeBean bean;
							for (int i = 0; i < questions.length(); i++)
							{
								JSONObject qs = questions.getJSONObject(i);
								bean = new PracticeBean();
								bean.setQuesitonId(qs.getLong("id"));
								bean.setIsTrue(qs.getInt("isTrue"));
								practiceList.add(bean);
							}
							adapter = new FragmentPracticeAdapter(ExamResult.this, practiceList);
							gsv.setAdapter(adapter);
						}

					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

					break;

				default:
					break;
			}
		};

	};

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 together with result code 100 reloads the same result id.
		if ( requestCode == 1 && resultCode == 100 )
		{
			getResult(id);
		}
	}

	@Override public void onClick(View v)
	{
		switch ( v.getId() )
		{
			case R.id.tvContinue:
				// A pass opens the order screen with the certificate id; in either branch this
				// screen closes.
				if ( isPass )
				{// 申领证书
					Intent intent = new Intent(this, OrderInformation.class);
					intent.putExtra("id", certificateId);
					startActivity(intent);
					finish();
				}
				else
				{
					finish();
				}
				break;
			default:
				break;
		}
	}
}
