/*
 * Shows a daily sign-in dialog. Once created, it requests the sign-in data from FinalApi.Sign,
 * fills its text views with the user's total, active value, streak length and seven daily rewards,
 * then marks the days already signed. onCreate must inflate the layout before initView looks up
 * the views, and initView must finish before the request callback writes into them. signNum turns
 * the streak count into styled backgrounds. The close button dismisses the dialog and posts a
 * Boolean true on the default EventBus.
 */
package com.dranorio.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.okhttp.FinalApi;

import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is its own click listener, so onClick compares view ids to tell its sources apart.
 */
public class SignAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * These views show the totals and the streak; initView assigns them and only the success
     * callback writes to them.
     */
    private TextView integralTv, activePointTv, continueSignNumTv;
    /**
     * Reward labels for days one to seven; signNum hides the labels of days already signed.
     */
    private TextView oneDayIntegralTv, twoDayIntegralTv;
    private TextView threeDayIntegralTv, fourDayIntegralTv;
    private TextView fiveDayIntegralTv, sixDayIntegralTv;
    private TextView sevenDayIntegralTv;
    /**
     * Containers for each day; signNum swaps their background to the signed-in drawable.
     */
    private LinearLayout oneDayLl, twoDayLl, threeDayLl;
    private LinearLayout fourDayLl, fiveDayLl, sixDayLl, sevenDayLl;
    private ImageView img_back;
    /**
     * Kept for showing toasts and for loading the drawables in signNum.
     */
    private Context mContext;

    /**
     * The theme resource goes straight to Dialog, so the caller decides the window styling.
     */
    public SignAlertDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initView, because findViewById on a Dialog only finds views after
        // the content view is set.
        setContentView(R.layout.sign_layout);
        initView();
        // The request starts only after every field it writes has been assigned, since the
        // callback uses them without null checks.
        initData();
        // The close button is looked up and wired here rather than in initView; onClick matches it
        // by R.id.close.
        img_back = (ImageView) findViewById(R.id.close);
        img_back.setOnClickListener(this);
    }

    /**
     * Each id must exist in sign_layout, because the success callback writes to every one of these
     * fields without checking for null.
     */
    private void initView() {
        //获取积分数
        integralTv = (TextView) findViewById(R.id.sign_integral_textview);
        activePointTv = (TextView) findViewById(R.id.sign_active_textview);
        //获取连续签到次数
        continueSignNumTv = (TextView) findViewById(R.id.sign_continuity_textview);
        //获取一到七天的签到积分数
        oneDayIntegralTv = (TextView) findViewById(R.id.sign_one_day_integral_textview);
        twoDayIntegralTv = (TextView) findViewById(R.id.sign_two_day_integral_textview);
        threeDayIntegralTv = (TextView) findViewById(R.id.sign_three_day_integral_textview);
        fourDayIntegralTv = (TextView) findViewById(R.id.sign_four_day_integral_textview);
        fiveDayIntegralTv = (TextView) findViewById(R.id.sign_five_day_integral_textview);
        sixDayIntegralTv = (TextView) findViewById(R.id.sign_six_day_integral_textview);
        sevenDayIntegralTv = (TextView) findViewById(R.id.sign_seven_day_integral_textview);

        //获取一到七天已签到背景的LinearLayout
        oneDayLl = (LinearLayout) findViewById(R.id.sign_one_day_imageview);
        twoDayLl = (LinearLayout) findViewById(R.id.sign_two_day_imageview);
        threeDayLl = (LinearLayout) findViewById(R.id.sign_three_day_imageview);
        fourDayLl = (LinearLayout) findViewById(R.id.sign_four_day_imageview);
        fiveDayLl = (LinearLayout) findViewById(R.id.sign_five_day_imageview);
        sixDayLl = (LinearLayout) findViewById(R.id.sign_six_day_imageview);
        sevenDayLl = (LinearLayout) findViewById(R.id.sign_seven_day_imageview);
    }

    /**
     * On failure only a toast is shown, and the views keep whatever the layout gave them.
     */
    private void initData() {
        //签到页面获取信息的http请求
        FinalHttp.post(FinalApi.Sign, new OKCallBack<String>() {

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String t) {
                String str = new String(t);
                try {
                    JSONObject jsonObj = new JSONObject(str);
                    // A missing or non-boolean success flag throws JSONException, which goes to
                    // the catch below with no message shown to the user.
                    if (jsonObj.getBoolean("success")) {
                        JSONObject jsonData = jsonObj.getJSONObject("data");
                        //用户积分数
                        int integralNum = jsonData.getInt("integral");
                        int activePoint  = jsonData.getInt("activePoint");
                        //用户连续签到数量
                        int continueSignNum = jsonData.getInt("continueSignNum");
                        //一到七天的签到积分的获取
                        int oneDayIntegral = jsonData.getInt("day1");
                        int twoDayIntegral = jsonData.getInt("day2");
                        int threeDayIntegral = jsonData.getInt("day3");
                        int fourDayIntegral = jsonData.getInt("day4");
                        int fiveDayIntegral = jsonData.getInt("day5");
                        int sixDayIntegral = jsonData.getInt("day6");
                        int sevenDayIntergal = jsonData.getInt("day7");

                        //设置一到七天的签到积分数
                        oneDayIntegralTv.setText(oneDayIntegral + "");
                        // Appending an empty string turns each int into its decimal text, so the
                        // CharSequence overload of setText runs instead of the int overload, which
                        // would treat the number as a string resource id.
                        twoDayIntegralTv.setText(twoDayIntegral + "");
                        threeDayIntegralTv.setText(threeDayIntegral + "");
                        fourDayIntegralTv.setText(fourDayIntegral + "");
                        fiveDayIntegralTv.setText(fiveDayIntegral + "");
                        sixDayIntegralTv.setText(sixDayIntegral + "");
                        sevenDayIntegralTv.setText(sevenDayIntergal + "");

                        //用户积分数获取
                        integralTv.setText(integralNum + "");
                        //用户活跃值获取
                        activePointTv.setText(activePoint + "");
                        //连续签到次数
                        continueSignNumTv.setText(continueSignNum + "");

                        //页面更新执行
                        signNum(continueSignNum);
                    } else {

                        // getString also throws if message is absent; the catch then takes it, and
                        // no toast appears.
                        String errorMessage = jsonObj.getString("message");
                        Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, and the dialog stays open with its layout
                    // defaults.
                    e.printStackTrace();
                }
            }
        });

    }

    //根据连续签到天数更新已签到的背景并隐藏积分
    public void signNum(int i) {
        // The branches are exclusive and cumulative: a streak of n restyles days one to n. For
        // example, i = 3 gives days one, two and three their signed backgrounds and hides their
        // reward labels, while days four to seven keep their layout look. Any value outside 1 to
        // 7, such as 0 or 8, matches no branch and changes nothing.
        if (i == 1) {
            //更改签到显示的背景样式
            oneDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_one_day_bg));
            // GONE also removes the label's space inside the day's container. Nothing here makes a
            // label visible again or restores a background, so a later call with a smaller streak
            // does not undo an earlier call.
            oneDayIntegralTv.setVisibility(View.GONE);
        } else if (i == 2) {
            oneDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_one_day_bg));
            twoDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_two_day_bg));

            oneDayIntegralTv.setVisibility(View.GONE);
            twoDayIntegralTv.setVisibility(View.GONE);
        } else if (i == 3) {
            oneDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_one_day_bg));
            twoDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_two_day_bg));
            threeDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_three_day_bg));
            oneDayIntegralTv.setVisibility(View.GONE);
            twoDayIntegralTv.setVisibility(View.GONE);
            threeDayIntegralTv.setVisibility(View.GONE);
        } else if (i == 4) {
            oneDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_one_day_bg));
            twoDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_two_day_bg));
            threeDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_three_day_bg));
            fourDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_four_day_bg));

            oneDayIntegralTv.setVisibility(View.GONE);
            twoDayIntegralTv.setVisibility(View.GONE);
            threeDayIntegralTv.setVisibility(View.GONE);
            fourDayIntegralTv.setVisibility(View.GONE);
        } else if (i == 5) {
            oneDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_one_day_bg));
            twoDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_two_day_bg));
            threeDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_three_day_bg));
            fourDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_four_day_bg));
            fiveDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_five_day_bg));

            oneDayIntegralTv.setVisibility(View.GONE);
            twoDayIntegralTv.setVisibility(View.GONE);
            threeDayIntegralTv.setVisibility(View.GONE);
            fourDayIntegralTv.setVisibility(View.GONE);
            fiveDayIntegralTv.setVisibility(View.GONE);
        } else if (i == 6) {
            oneDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_one_day_bg));
            twoDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_two_day_bg));
            threeDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_three_day_bg));
            fourDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_four_day_bg));
            fiveDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_five_day_bg));
            sixDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_six_day_bg));

            oneDayIntegralTv.setVisibility(View.GONE);
            twoDayIntegralTv.setVisibility(View.GONE);
            threeDayIntegralTv.setVisibility(View.GONE);
            fourDayIntegralTv.setVisibility(View.GONE);
            fiveDayIntegralTv.setVisibility(View.GONE);
            sixDayIntegralTv.setVisibility(View.GONE);

        } else if (i == 7) {
            oneDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_one_day_bg));
            twoDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_two_day_bg));
            threeDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_three_day_bg));
            fourDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_four_day_bg));
            fiveDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_five_day_bg));
            sixDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_six_day_bg));
            sevenDayLl.setBackground(mContext.getResources().getDrawable(R.drawable.sign_ok_seven_day_bg));

            oneDayIntegralTv.setVisibility(View.GONE);
            twoDayIntegralTv.setVisibility(View.GONE);
            threeDayIntegralTv.setVisibility(View.GONE);
            fourDayIntegralTv.setVisibility(View.GONE);
            fiveDayIntegralTv.setVisibility(View.GONE);
            sixDayIntegralTv.setVisibility(View.GONE);
            sevenDayIntegralTv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Because of the id check, only the close view dismisses the dialog, even if other views
        // share this listener.
        if (v.getId() == R.id.close) {
            //关闭Dialog
            this.dismiss();
            // The event is posted after dismiss, so subscribers to Boolean events on the default
            // bus hear of the close; the value sent is always true.
            EventBus.getDefault().post(true);
        }

    }
}
