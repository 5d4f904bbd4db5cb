/*
 * Displays a leaderboard with three tabs, numbered as the type field documents. Each tab's entries
 * are fetched from the server: the first three fill dedicated avatar, name and score views, and
 * the rest go into a list. A tab click or a return from another activity calls getRankingList,
 * which clears the screen and posts a request. Its success callback forwards the reply to the
 * handler, tagged with the tab it was requested for. The handler renders the reply only if that
 * tag still matches the current type, so a late reply for a tab the user has left is dropped.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dranorio.R;
import com.dranorio.adapter.RankingAdapter;
import com.dranorio.bean.Rank;
import com.dranorio.customview.CircleImageView;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.HttpClientInterceptor;
import com.dranorio.util.ImageUtils;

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

public class Ranking extends FinalActivity implements View.OnClickListener {
	@ViewInject(id = R.id.plvRanking)
	ListViewForScrollView plvRanking;
	@ViewInject(id = R.id.imgRank1)
	CircleImageView imgRank1;
	@ViewInject(id = R.id.imgRank2)
	CircleImageView imgRank2;
	@ViewInject(id = R.id.imgRank3)
	CircleImageView imgRank3;
	@ViewInject(id = R.id.tvRank1Name)
	TextView tvRank1Name;
	@ViewInject(id = R.id.tvRank1Score)
	TextView tvRank1Score;
	@ViewInject(id = R.id.tvRank2Name)
	TextView tvRank2Name;
	@ViewInject(id = R.id.tvRank2Score)
	TextView tvRank2Score;
	@ViewInject(id = R.id.tvRank3Name)
	TextView tvRank3Name;
	@ViewInject(id = R.id.tvRank3Score)
	TextView tvRank3Score;
	@ViewInject(id = R.id.psv)
	ScrollView sv;
	RankingAdapter adapter;
	/**
	 * Holds the entries from the fourth onward and is shared with the adapter, so clear_info
	 * empties it before each request and the handler refills it.
	 */
	List<Rank> rankList = new ArrayList<Rank>();
	private ImageLoader mImageLoader;
	private CustomTitleBar ct;
	/**
	 * 排行榜类型(参赛榜0，测验榜1，笔试榜2)
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking);
		initView();
		initData();
	}

	private void initView() {
		// 参赛榜
		this.findViewById(R.id.rbtn_matching_list).setOnClickListener(this);
		// 测验榜
		this.findViewById(R.id.rbtn_test_list).setOnClickListener(this);
		// 笔试榜
		this.findViewById(R.id.rbtn_exam_list).setOnClickListener(this);

		ct = (CustomTitleBar) findViewById(R.id.ct);
		ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {

			@Override
			public void onRightClick() {
			}

			@Override
			public void onLeftClick() {
				Ranking.this.finish();
			}
		});
	}

	private void initData() {
		// The image loader uses its own Volley queue with a BitmapCache, and it must exist before
		// the handler loads the top-three avatars.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());

		getRankingList(type);
	}

	/**
	 * 获取类型排行榜数据
	 * 
	 * @param type
	 *            类型(参赛榜0，测验榜1，笔试榜2)
	 */
	private void getRankingList(int type) {
		// Clears the top three and the list at once, so the previous tab's data is not shown while
		// the new request is pending.
		clear_info();
		RequestParams params = new RequestParams();
		params.put("step", type);
		// Copies the requested tab into a final local so the callback can tag its message with it,
		// even if type changes before the reply arrives.
		final int step = type;
		FinalHttp.post(FinalApi.RankingList, params, new OKCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				result = new String(result);
				// Only replies that HttpClientInterceptor accepts are passed on; any other reply
				// sends no message, and the screen stays cleared.
				if (HttpClientInterceptor.interceptor(result, Ranking.this, 1)) {
					Message msg = new Message();
					msg.obj = result;
					msg.what = 1;
					msg.arg1 = step;
					// View updates are left to the handler, which runs on the thread that created
					// it: the activity's main thread.
					handler.sendMessage(msg);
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

	private void clear_info() {
		tvRank1Name.setText("");
		tvRank1Score.setText("");
		tvRank2Name.setText("");
		tvRank2Score.setText("");
		tvRank3Name.setText("");
		tvRank3Score.setText("");
		// default_point is the placeholder avatar until a reply loads the real photos.
		imgRank1.setImageDrawable(getResources().getDrawable(
				R.drawable.default_point));
		imgRank2.setImageDrawable(getResources().getDrawable(
				R.drawable.default_point));
		imgRank3.setImageDrawable(getResources().getDrawable(
				R.drawable.default_point));
		rankList.clear();
		// Before the first successful reply there is no adapter yet; after that, notifying it
		// shows the emptied list straight away.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			// what == 1 marks a ranking reply, and arg1 carries its tab; for example, a tab 0
			// reply that arrives after the user has switched to tab 2 is skipped.
			if (msg.what == 1 && msg.arg1 == type) {
				try {
					JSONObject job = new JSONObject(result).getJSONObject("data");
					JSONArray jarr = job.getJSONArray("list");
					if (jarr.length() > 0) {
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject jobitem = jarr.getJSONObject(i);
							// Indexes 0 to 2 fill the three podium views, and from index 3 on,
							// entries go into rankList; a reply with 5 entries therefore gives 2
							// list rows.
							if (i < 3) {
								String msg_content = null;
								System.out.println("type:"+type);
								// The score field differs by tab: 0 reads total_level, 1 reads
								// score, 2 reads total_score. Responses for a tab other than the
								// current one are ignored.
								if (type==0) {
									msg_content = "等级:"+ 
											jobitem.getString("total_level");
								}else if (type==1) {
									msg_content = "得分:"+ 
											jobitem.getString("score");
								}else {
									msg_content = "得分:"+ 
											jobitem.getString("total_score");
								}
								// A missing level field means no title, and 0 makes
								// setDrawableRight clear the badge.
								int level = 0;
								if (jobitem.has("level")) {//用户设置有称号
									level = jobitem.getInt("level");
								}
								if (i == 0) {
									tvRank1Name.setText(jobitem
											.getString("Name"));
									tvRank1Score.setText(msg_content);
									ImageUtils.displayImg(imgRank1,
											Ranking.this, Catans.HOST
													+ jobitem.getString("Photo"),
											mImageLoader,
											R.drawable.default_point);
									setDrawableRight(tvRank1Score, level);
								} else if (i == 1) {
									tvRank2Name.setText(jobitem
											.getString("Name"));
									setDrawableRight(tvRank2Score, level);
									tvRank2Score.setText(msg_content);
									ImageUtils.displayImg(imgRank2,
											Ranking.this, Catans.HOST
													+ jobitem.getString("Photo"),
											mImageLoader,
											R.drawable.default_point);
								} else {
									tvRank3Name.setText(jobitem
											.getString("Name"));
									setDrawableRight(tvRank3Score, level);
									tvRank3Score.setText(msg_content);
									ImageUtils.displayImg(imgRank3,
											Ranking.this, Catans.HOST
													+ jobitem.getString("Photo"),
											mImageLoader,
											R.drawable.default_point);
								}
							} else {
								// List rows store the score as a number in the field for the
								// current tab, while the podium shows it as a labelled string.
								Rank rank = new Rank();
								rank.setId(jobitem.getLong("userId"));
								if (type==0) {
									rank.setTotal_level(jobitem.getInt("total_level"));
								} else if (type==1) {
									rank.setTest_score((float)jobitem.getDouble("score"));
								} else {
									rank.setExam_score((float)jobitem.getDouble("total_score"));
								}
								if (jobitem.has("level")) {
									rank.setLevel(jobitem.getInt("level"));
								} else {
									rank.setLevel(0);
								}
								rank.setName(jobitem.getString("Name"));
								rank.setPhoto(jobitem.getString("Photo"));
								rank.setSex(jobitem.getString("Sex"));
								rankList.add(rank);
							}
						}
						// A new adapter is built for each reply and is given the shared list
						// together with the current tab type.
						adapter = new RankingAdapter(Ranking.this, rankList,type);
						plvRanking.setAdapter(adapter);
					} else {
						// An empty list shows a no-data toast and clears the screen again.
						Toast.makeText(Ranking.this, R.string.NoData,
								Toast.LENGTH_SHORT).show();
						clear_info();
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					// A missing key stops parsing at that entry: podium views already set stay on
					// screen, and no adapter is built for this reply.
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Puts the title badge for level 1, 2 or 3 to the right of the score text, and level 0 removes
	 * any badge. setBounds is needed because setCompoundDrawables draws with the drawable's own
	 * bounds, unlike the WithIntrinsicBounds variant.
	 */
	private void setDrawableRight(TextView view, int level) {
		if (level == 0) {// 无称号
			view.setCompoundDrawables(null, null, null, null);
		} else {
			Drawable pdrawable = null;
			if (level == 1) {
				pdrawable = MyApplication.context.getResources().getDrawable(
						R.drawable.small_primary);
			} else if (level == 2) {
				pdrawable = MyApplication.context.getResources().getDrawable(
						R.drawable.small_middle);
			} else if (level == 3) {
				pdrawable = MyApplication.context.getResources().getDrawable(
						R.drawable.small_senior);
			}
			pdrawable.setBounds(0, 0, pdrawable.getMinimumWidth(),
					pdrawable.getMinimumHeight());
			view.setCompoundDrawables(null, null, pdrawable, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rbtn_matching_list:
			// Clicking the tab already shown does nothing, so no duplicate request is sent.
			if (type != 0) {
				type = 0;
				getRankingList(type);
			}
			break;
		case R.id.rbtn_test_list:
			if (type != 1) {
				type = 1;
				getRankingList(type);
			}
			break;
		case R.id.rbtn_exam_list:
			if (type != 2) {
				type = 2;
				getRankingList(type);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes the current tab whenever any launched activity returns, whatever its request
		// or result code.
		getRankingList(type);
	}

}
