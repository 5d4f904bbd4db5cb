/*
 * Lists the feedback entries already submitted: onCreate wires the back button and posts a
 * parameterless request to the feedback-list endpoint. onSuccess turns each item's content and
 * create_time into a map and binds the list through a SimpleAdapter. onStart and onFinish show and
 * dismiss a loading dialog around the request.
 */
package com.dranorio.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.HttpClientInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackList extends FinalActivity
{
	@ViewInject(id = R.id.ct)
	CustomTitleBar ct;
	@ViewInject(id = R.id.lvFeedback)
	ListView lv;

	private ProgressDialog dialog;
	/**
	 * Rows for the SimpleAdapter; each map holds "Contents" and "Times", the keys the adapter maps
	 * onto tvContent and tvTime.
	 */
	private ArrayList<Map<String, Object>> mapArrayList = new ArrayList<Map<String, Object>>();

	private SimpleAdapter adapter;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_list);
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
	}

	private void initData()
	{
		getFeedbackList();
	}

	private void getFeedbackList()
	{
		FinalHttp.post(FinalApi.FeedBackList, new OKCallBack<String>()
		{
			@Override public void onStart()
			{
				super.onStart();
				// Stored so onFinish can dismiss it; onFinish checks for both null and isShowing.
				dialog = CommonFunction.createLoadingProgressDialog(FeedBackList.this, "加载中...");
			}

			@Override public void onSuccess(String text)
			{
				String t = new String(text);
				// The reply is parsed only when the interceptor returns true.
				if ( HttpClientInterceptor.interceptor(t, FeedBackList.this, 1) )
				{
					try
					{
						JSONObject jsonObject = new JSONObject(t);
						// Both success and message are read up front, so a reply lacking either
						// throws JSONException and nothing is shown.
						boolean success = jsonObject.getBoolean("success");
						String message = jsonObject.getString("message");
						if ( success )
						{
							JSONArray data = jsonObject.getJSONArray("data");
							// Zero items gives the NoData toast instead of an adapter, and the
							// list stays empty.
							if ( data.length() > 0 )
							{
								JSONObject temp;
								for (int i = 0; i < data.length(); i++)
								{
									temp = data.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("Contents", temp.getString("content"));
									map.put("Times", temp.getString("create_time"));
									mapArrayList.add(map);
								}
								// The key and id arrays pair by position: "Contents" fills
								// tvContent and "Times" fills tvTime in each feedback_list_item
								// row.
								adapter = new SimpleAdapter(FeedBackList.this, mapArrayList,
										R.layout.feedback_list_item, new String[] { "Contents",
												"Times" }, new int[] { R.id.tvContent, R.id.tvTime });
								lv.setAdapter(adapter);
							}
							else
							{
								Toast.makeText(FeedBackList.this, R.string.NoData,
										Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							// When success is false, the server's message is shown as it is.
							Toast.makeText(FeedBackList.this, message, Toast.LENGTH_LONG).show();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override public void onFailure(Call arg0, IOException arg1)
			{
				arg1.printStackTrace();
				// Network failure prints the trace and shows the generic request-failed toast.
				Toast.makeText(FeedBackList.this, R.string.Request_Defeat, Toast.LENGTH_SHORT)
						.show();
			}

			@Override public void onFinish()
			{
				super.onFinish();
				if ( dialog != null && dialog.isShowing() )
				{
					dialog.dismiss();
				}
			}
		});
	}
}
