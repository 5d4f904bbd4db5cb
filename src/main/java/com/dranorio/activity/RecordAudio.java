/*
 * Records voice clips with a hold-to-talk button. Pressing shows a popup with a level icon and the
 * elapsed time, and starts recording through AudioRecoderUtils. Releasing saves the clip, while
 * sliding up more than 50 px before release, or a cancelled gesture, discards it. Each saved clip
 * arrives through the listener's onStop callback, which adds a tappable row to the layout that
 * plays the file once.
 */
package com.dranorio.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.util.AudioRecoderUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class RecordAudio extends FinalActivity {
	@ViewInject(id = R.id.btnRecord)
	Button btn;
	@ViewInject(id = R.id.rlRecordAudio)
	LinearLayout rl;
	@ViewInject(id = R.id.llRecordAudio)
	LinearLayout ll;
	private View pop_view;
	private PopupWindow popupWindow;
	/**
	 * Touch coordinates of the press (x1, y1) and of the release (x2, y2), relative to the button;
	 * only the y values decide whether to cancel.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	private ImageView imgRecord;
	private TextView tvTime;

	AudioRecoderUtils recoderUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_audio);
		ininView();
	}

	private void ininView() {
		pop_view = View.inflate(this, R.layout.layout_microphone, null);
		popupWindow = new PopupWindow(pop_view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imgRecord = (ImageView) pop_view.findViewById(R.id.imgRecord);
		tvTime = (TextView) pop_view.findViewById(R.id.tvRecordTime);
		recoderUtils = new AudioRecoderUtils();
		// 录音回调
		recoderUtils
				.setonAudioStatusUpdateListener(new AudioRecoderUtils.onAudioStatusUpdateListener() {
					@Override
					public void onUpdate(double db, long time) {
						// A level of 50 or more shows the louder icon; the time is shown as time /
						// 1000, so 3500 becomes 3.
						if (db >= 50) {
							imgRecord
									.setImageDrawable(getResources()
											.getDrawable(R.drawable.record2));
						} else {
							imgRecord
									.setImageDrawable(getResources()
											.getDrawable(R.drawable.record1));
						}
						tvTime.setText(time / 1000 + "");
					}

					@Override
					public void onStop(final String filePath) {
						// Each saved clip gets its own row, and nothing here removes rows, so they
						// build up for the life of the screen.
						TextView tvChat = new TextView(ll.getContext());
						tvChat.setText("点击播放");
						LinearLayout.LayoutParams tvParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						tvParams.setMargins(10, 10, 10, 10);
						tvChat.setLayoutParams(tvParams);
						tvChat.setGravity(Gravity.CENTER);
						tvChat.setPadding(10, 10, 10, 10);
						tvChat.setBackgroundColor(getResources().getColor(R.color.white));
						ll.addView(tvChat);
						tvChat.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Uri uri = Uri.parse(filePath);
								// A new player is created on every tap and released in its
								// completion listener, so repeated taps start separate players.
								MediaPlayer mediaPlayer = MediaPlayer.create(RecordAudio.this, uri);
								mediaPlayer.setLooping(false);
								mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										mp.release();
									}
								});
								mediaPlayer.start();
							}
						});
					}
				});

		btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x1 = event.getX();
					y1 = event.getY();
					popupWindow.showAtLocation(rl, Gravity.CENTER, 0, 0);                        
					btn.setText("松开保存,上滑取消");
					recoderUtils.startRecord();// 开始录音
					break;
				case MotionEvent.ACTION_UP:
					x2 = event.getX();
					y2 = event.getY();
					// Y grows downward, so y1 - y2 > 50 means the finger ended more than 50 px
					// above the press point; pressing at 120 and releasing at 40 gives 80, which
					// cancels.
					if (y1 - y2 > 50) {
						Toast.makeText(RecordAudio.this, "向上滑", Toast.LENGTH_SHORT)
								.show();
						recoderUtils.cancelRecord();// 取消录音
					}else {
						recoderUtils.stopRecord();
					}
					popupWindow.dismiss();
					btn.setText("按住说话");
					break;
				// A cancelled gesture, such as a parent taking over the touch, discards the
				// recording just as a slide-up does.
				case MotionEvent.ACTION_CANCEL:
					recoderUtils.cancelRecord();// 取消录音
					popupWindow.dismiss();
					btn.setText("按住说话");
					break;
				default:
					break;
				}
				// Consuming every event, starting with DOWN, is what makes the button receive the
				// later UP and CANCEL events.
				return true;
			}
		});

	} 
}
