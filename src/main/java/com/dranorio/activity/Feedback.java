/*
 * Collects one feedback entry: the user picks one of four categories in a spinner, types content
 * and contact details, and btnCommit sends them to the feedback endpoint. The reply passes through
 * a Handler that closes the screen when the server reports success and shows the server's message
 * in both cases. The title bar's right button opens FeedBackList, and its left button closes this
 * screen.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends FinalActivity implements View.OnClickListener
{
	@ViewInject(id = R.id.ct)
	CustomTitleBar ct;
	@ViewInject(id = R.id.mySpinner)
	Spinner spinner;
	@ViewInject(id = R.id.etFeedback_Content)
	EditText etFeedback_Content;
	@ViewInject(id = R.id.etContact)
	EditText etContact;
	/**
	 * The annotation binds a click on btnCommit to the method named onClick, so no listener is set
	 * on it in code.
	 */
	@ViewInject(click = "onClick", id = R.id.btnCommit)
	Button btnCommit;
	List<String> lists;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initview();
		initData();

	}

	private void initview()
	{
		spinner.setPrompt("选择反馈类型");
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Casts the selected row's view to TextView, as simple_spinner_item rows are, and
				// styles it black and centred.
				TextView tv = (TextView) view;
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setGravity(Gravity.CENTER);
			}

			@Override public void onNothingSelected(AdapterView<?> parent) {}

		});
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener()
		{

			@Override public void onRightClick()
			{
				startActivity(new Intent(Feedback.this, FeedBackList.class));
			}

			@Override public void onLeftClick()
			{
				finish();
			}
		});
	}

	private void initData()
	{
		// Order here is the spinner order; the chosen category text is later prefixed to the
		// content.
		lists = new ArrayList<String>();
		lists.add("功能建议");
		lists.add("界面建议");
		lists.add("操作建议");
		lists.add("其他建议");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
				android.R.layout.simple_spinner_item, lists);
		// The closed spinner uses simple_spinner_item, and the open drop-down uses spinner_item.
		adapter.setDropDownViewResource(R.layout.spinner_item);
		spinner.setAdapter(adapter);
	}

	@Override public void onClick(View v)
	{
		switch ( v.getId() )
		{
			case R.id.btnCommit:
				// Both fields are trimmed first, so whitespace-only input counts as empty and gets
				// the toast.
				if ( !etFeedback_Content.getText().toString().trim().equals("")
						&& !etContact.getText().toString().trim().equals("") )
				{
					// Content is sent as category, colon, then text; e.g. picking the first
					// category and typing "slow" sends "功能建议:slow".
					FeedbackContent(
							spinner.getSelectedItem().toString() + ":"
									+ etFeedback_Content.getText().toString().trim(),
							etContact.getText().toString().trim());

				}
				else
				{
					Toast.makeText(getApplicationContext(), "请不要提交空信息", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * Posts content and contactInformation; success bodies go to the Handler unparsed, and
	 * failures only print the trace and show a toast.
	 */
	private void FeedbackContent(String content, String contactInformation)
	{
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("contactInformation", contactInformation);
		FinalHttp.post(FinalApi.FeedBack, params, new OKCallBack<String>()
		{
			@Override public void onSuccess(String text)
			{
				String t = new String(text);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			@Override public void onFailure(Call arg0, IOException arg1)
			{
				arg1.printStackTrace();
				Toast.makeText(Feedback.this, R.string.Request_Defeat, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		switch ( item.getItemId() )
		{
			// Finishes on the home icon but still returns the superclass result.
			case android.R.id.home:// 点击返回图标事件
				this.finish();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Created on the main thread as a field, so handleMessage may finish the activity and show
	 * toasts.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			String json = (String) msg.obj;
			switch ( msg.what )
			{
				case 1:

					try
					{
						JSONObject root = new JSONObject(json);
						boolean success = root.getBoolean("success");
						String message = root.getString("message");
						// On success the screen closes; the server's message is shown as a toast
						// in both cases.
						if ( success )
						{
							finish();
						}
						Toast.makeText(Feedback.this, message, Toast.LENGTH_SHORT).show();

					}
					catch (JSONException e)
					{
						// A malformed or incomplete reply shows the generic server-error toast.
						e.printStackTrace();
						Toast.makeText(Feedback.this, R.string.Server_Error, Toast.LENGTH_SHORT)
								.show();
					}

					break;

				default:
					break;
			}
		};

	};

}
