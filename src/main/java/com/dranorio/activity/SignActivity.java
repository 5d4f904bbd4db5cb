/*
 * Shows the sign-in and task screen: a pager of a daily and a thread fragment under a tab strip, a
 * sign-in button and a link to the lucky draw screen. onCreate builds the views, sizes the
 * underline, wires the clicks and then sets up the pager, in that order because initData needs the
 * fragment list and screenWidth set earlier. Each onResume asks the server for the task list and
 * whether signing in is still open, and the sign flag and button state follow that answer. The
 * isBack flag blocks the back key while the task request runs.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.VideoFragmentPagerAdapter;
import com.dranorio.adapter.ViewPagerAdapter;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.PagerSlidingTabStrip;
import com.dranorio.customview.SignAlertDialog;
import com.dranorio.fragment.DailyFragment;
import com.dranorio.fragment.ThreadFragment;
import com.dranorio.okhttp.FinalApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//签到和任務
public class SignActivity extends FinalActivity {

    private CustomTitleBar ct;
    private ViewPager viewPager;

    private PagerSlidingTabStrip tabStrip;
    private VideoFragmentPagerAdapter videoFragmentPagerAdapter;
    private ArrayList<Fragment> fragmentList;
    private ViewPagerAdapter viewPagerAdapter;
    private TextView dailyTv, threadTv;
    private ImageView bottomView;
    /**
     * Page index last reported by onPageSelected; onPageScrolled combines it with the scroll
     * position to place the underline.
     */
    private int currentIndex;
    /**
     * Display width in pixels, set in initTabLineWidth; it must be set before any scroll callback
     * because the underline offsets divide it into thirds.
     */
    private int screenWidth;
    private ArrayList<String> titleList;
    private ImageView signImg;
    /**
     * True while the server says today's sign-in is still open; a tap clears it first, so a second
     * tap does nothing until isSign sets it again.
     */
    private boolean sign = true;

    /**
     * False between the start and finish of the task request; onKeyDown then ignores the back key.
     */
    private boolean isBack = true;
    private TextView tvTitle;
    private SignAlertDialog myCloseDialog;

    private LinearLayout luckDrawLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_activity_layout);
        //初始化控件
        initView();
        // Must run after initView, which looks up bottomView.
        initTabLineWidth();
        //加事件
        initClick();
        //新增數據
        initData();
    }

    private void initData() {

        // Paired with unregister in onDestroy; eventMessage receives Boolean events only while
        // registered.
        EventBus.getDefault().register(this);
        //選項頁滑動時發生變化
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Places the underline one third of the screen per page plus the scrolled
                // fraction. With screenWidth 1080 a third is 360: halfway from page 0 (i 0, v 0.5)
                // the margin is 0.5*360 + 0 = 180, and halfway back from page 1 to 0 it is
                // -(1-0.5)*360 + 1*360 = 180 too. The first term uses floating division and the
                // second integer division, so widths not divisible by 3 can differ by under a
                // pixel.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
                if (currentIndex == 0 && i == 0) {
                    lp.leftMargin = (int) (v * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                } else if (currentIndex == 1 && i == 0) {
                    lp.leftMargin = (int) (-(1 - v) * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                } else if (currentIndex == 1 && i == 1) {
                    lp.leftMargin = (int) (v * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                } else if (currentIndex == 2 && i == 1) {
                    lp.leftMargin = (int) (v * (screenWidth * 1.0 / 3) + currentIndex * (screenWidth / 3));
                }
                // Pairs not matched above, such as currentIndex 0 with i 1, keep the old margin
                // but still reapply the params.
                bottomView.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int i) {
                // Turns both labels black, then marks only the selected page's label blue; an
                // index above 1 leaves both black.
                resetTextView();
                switch (i) {
                    case 0:
                        dailyTv.setTextColor(Color.BLUE);
                        break;
                    case 1:
                        threadTv.setTextColor(Color.BLUE);
                        break;
                }
                // Updated after the colours, so the next onPageScrolled measures from the new
                // page.
                currentIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Each label becomes one map under the key typeName and goes to the pager adapter together
        // with the fragment list built in initView.
        String carouselTxt[] = new String[]{
                "每日任务",
                "主线任务",
                "支线任务"
        };
        List<Map<String, Object>> listMenu = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < carouselTxt.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("typeName", carouselTxt[i]);
            listMenu.add(map);
        }
        videoFragmentPagerAdapter = new VideoFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, listMenu);
        viewPager.setAdapter(videoFragmentPagerAdapter);
        tabStrip.setViewPager(viewPager);

    }

    private void initClick() {

        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                // The left title action closes the screen; the right one does nothing.
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });

        //簽到按鈕
        signImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while sign is true; the flag is cleared before anything else, so
                // repeated taps cannot open the dialog twice.
                if (sign) {
                    sign = false;

                    myCloseDialog = new SignAlertDialog(SignActivity.this, 0);
                    // The title feature is requested before show, and a fully transparent drawable
                    // replaces the window background, so only the dialog's own layout is visible.
                    myCloseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    myCloseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                    myCloseDialog.show();
                    // Once this is set, the back key cannot cancel the dialog.
                    myCloseDialog.setCancelable(false);
                    // The button and title switch to the signed state locally, without waiting for
                    // isSign, and the task list is then reloaded.
                    signImg.setBackground(getResources().getDrawable(R.drawable.sign_complete_bg));
                    tvTitle.setText("今日已签到，已发放奖励");
                    refreshTask();
                }

            }
        });

        luckDrawLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignActivity.this, LuckDraw.class);
                startActivity(intent);
            }
        });

    }

    private void initView() {

        ct = (CustomTitleBar) findViewById(R.id.ct);

        viewPager = (ViewPager) findViewById(R.id.sign_viewpager);
        // Index 0 is the daily page and index 1 the thread page, matching the label colours set in
        // onPageSelected.
        fragmentList = new ArrayList<>();
        fragmentList.add(new DailyFragment());
        fragmentList.add(new ThreadFragment());

        dailyTv = (TextView) findViewById(R.id.daily_tv);
        threadTv = (TextView) findViewById(R.id.thread_tv);
        bottomView = (ImageView) findViewById(R.id.bottom_view);
        signImg = (ImageView) findViewById(R.id.sign_image);        //簽到按鈕,簽到狀態按鈕
        tvTitle = (TextView) findViewById(R.id.sign_title_textview);

        luckDrawLl = (LinearLayout) findViewById(R.id.luckdraw_linearlayout);



        tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.TabStrip_Videos);
        tabStrip.setTabPaddingLeftRight(20);
        tabStrip.setUnderlineHeight(2);
        tabStrip.setIndicatorHeight(5);
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorColorResource(R.color.light_blue);

    }

    //下標線，依螢幕尺寸寬
    private void initTabLineWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        // One tab's underline is a third of this width, e.g. 1080 gives 360 pixels.
        screenWidth = displayMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
        lp.width = screenWidth / 3;
        bottomView.setLayoutParams(lp);
    }

    //顏色還原為黑色
    private void resetTextView() {
        dailyTv.setTextColor(Color.BLACK);
        threadTv.setTextColor(Color.BLACK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更新任務狀態
        refreshTask();
        //能否簽到
        isSign();
    }

    //更新任務
    private void refreshTask() {
        // Called from onResume and after each sign-in tap. onStart and onFinish bracket the
        // request: the title bar loses focus and isBack is false until the request ends.
        FinalHttp.post(FinalApi.AllTask, new OKCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                ct.setFocusable(false);
                isBack = false;
            }

            @Override
            public void onSuccess(String s) {
                String s1 = new String(s);
                try {
                    JSONObject jsonObject = new JSONObject(s1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Restores title bar focus and lets onKeyDown pass the back key again.
                ct.setFocusable(true);
                isBack = true;
            }
        });
    }

    //判断是否簽到
    public void isSign() {
        FinalHttp.post(FinalApi.IsSign, new OKCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                String s1 = new String(s);
                try {
                    JSONObject jsonObject = new JSONObject(s1);
                    // The reply's success flag decides between updating the sign button and
                    // sending the user to log in.
                    if (jsonObject.getBoolean("success")) {
                        //判断是否签到
                        if (jsonObject.getBoolean("data")) {
                            sign = true;
                            signImg.setBackground(getResources().getDrawable(R.drawable.immediately_sign_bg));
                        } else {
                            sign = false;
                            signImg.setBackground(getResources().getDrawable(R.drawable.sign_complete_bg));
                            tvTitle.setText("今日已签到，已发放奖励");
                            signImg.setEnabled(false);
                        }
                    } else {
                        // On an unsuccessful reply the server message is shown and this screen is
                        // replaced by the login screen.
                        Toast.makeText(SignActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        //跳转登录界面
                        Intent intent = new Intent(SignActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure leaves sign and the button as they were.
                Toast.makeText(SignActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread for each posted Boolean; only true refreshes the pager pages, and
     * false is ignored.
     */
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void eventMessage(Boolean istextchanged){
        if(istextchanged){
            videoFragmentPagerAdapter.notifyDataSetChanged();
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false skips super.onKeyDown, so the default back handling does not close
            // the screen while a task request runs; other keys, and the back key at other times,
            // pass through.
            if (!isBack) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
