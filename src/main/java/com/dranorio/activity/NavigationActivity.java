/*
 * Runs the home screen a logged-in user lands on: a grid of image buttons that open feature
 * screens, plus a left sliding drawer with profile figures and account links. Start-up checks for
 * a stored token and builds both view trees. It then starts separate network calls for the reward
 * badge, the exam and registration counts, a new token, the user profile and a first-login coin
 * check, each writing its result into the views or into the "USER" preferences. Those preferences
 * are the shared state: the profile call fills them, the token call replaces "newToken", and
 * isLogin reads it again on each restart. The coin check leads either to a coin dialog or to a
 * welcome dialog followed by a version check, and Rx subscriptions are collected so onDestroy can
 * cancel them.
 */
package com.dranorio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranorio.R;
import com.dranorio.bean.FindUserInfo;
import com.dranorio.bean.RefreshRewardBean;
import com.dranorio.bean.RegExamNumBean;
import com.dranorio.customview.CircleImageView;
import com.dranorio.customview.SignAlertDialog;
import com.dranorio.customview.WelcomeAlertDialog;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.okhttp.HttpUtils;
import com.dranorio.service.BackstageService;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.DataCleanManager;
import com.dranorio.util.HttpClientInterceptor;
import com.gyf.barlibrary.ImmersionBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;
import net.tsz.afinal.slidingmenu.SlidingMenu;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//-- 导航页面 --//
public class NavigationActivity extends FinalActivity implements View.OnClickListener {
    /**
     * Side drawer built in initSlidingMenu; tapping topImg opens it.
     */
    private SlidingMenu slidingMenu;
    /**
     * topImg is the avatar on the main page and cimgPhoto the one in the drawer; refreshUserInfo
     * loads the same photo URL into both.
     */
    private CircleImageView topImg, cimgPhoto;
    /**
     * Some of these come from the page layout and some from the drawer layout; tvMenuLevel is
     * looked up in both, and the drawer lookup in initSlidingMenu runs second, so it is the one
     * that stays.
     */
    private TextView tvUserName, tvLv, stagename, tvStage, tvMenuName, tvMenuLevel, tvMenuScore, tvMenuGold, tvDiplomaNum, tvMenuCommission;
    private ImageView studyPollingImg, awardImg, mySportsImg, organizationShowImg, evaluationImg, nationwideImg, lvImg;
    private TextView tvMyEvaluation, tvLineNum, tvActivePoint, tvTeskReward, diplomaNum;
    /**
     * Opened in onCreate before anything reads it; holds the token, the profile fields and the
     * "RegCoin" and "IsLogin" flags.
     */
    private SharedPreferences sp = null;
    private Intent it_service;
    private LinearLayout llCommission, ll;
    private SignAlertDialog myCloseDialog;
    /**
     * Coin dialog created by showFisrtLoginDialog; getFirstCoin dismisses it when the server
     * answers without success.
     */
    Dialog coin_dialog;
    /**
     * Request codes for startActivityForResult; onActivityResult compares only SETUP_TO_LOGOUT
     * against the request code.
     */
    private final int TIMEOUT_TO_LOGIN = 1;
    private final int TO_COLLECT = 4;
    /**
     * Set when the settings screen returns result 3, just before this screen finishes.
     */
    private boolean isLogOut;
    private final int SETUP_TO_LOGOUT = 2;
    private WelcomeAlertDialog welcomeAlertDialog;
    /**
     * Holds the update dialog built by CheckUpdate.
     */
    Dialog dialog;
    private int load_type = 1;
    /**
     * Filled by openAPP from the "shareCode" query parameter of the launch Intent's data URI.
     */
    private String bind_code = "";
    /**
     * Every Rx subscription made here adds its Disposable, so onDestroy can cancel all pending Rx
     * requests in one call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.light_blue).init();
        setContentView(R.layout.navigation_activity_layout);

        // Must come before isLogin and the init methods, because they read sp.
        sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
        // With no stored token, isLogin starts the login screen and calls finish(), but finish()
        // does not return from onCreate, so the setup and network calls below still run once.
        isLogin();
        // initView must run before initSlidingMenu and initClick, which use the views it binds; it
        // also starts the first-login coin request.
        initView();
        initSlidingMenu();
        initClick();
        // The four requests below start in this order but run asynchronously, so their responses
        // can arrive in any order.
        refreshReward();
        regExamNum();
        refreshToken();
        refreshUserInfo();
        Permission_Setting();
    }

    private void initClick() {
        topImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls showContent and then showMenu, so a tap always ends with the drawer
                // opening.
                slidingMenu.showContent();
                slidingMenu.showMenu();
            }
        });
        studyPollingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NavigationActivity.this, MainActivity.class);
                startActivity(i);
            }
        });
        awardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NavigationActivity.this, SignActivity.class);
                // A missing activity is caught and ignored here, so the tap does nothing instead
                // of crashing; the other buttons do not catch this.
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {

                }
            }
        });

        mySportsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NavigationActivity.this, PkPersonalActivity.class);
                startActivity(i);
            }
        });
        organizationShowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NavigationActivity.this, OrganiztionShowActivity.class);
                startActivity(i);
            }
        });
        evaluationImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NavigationActivity.this, EvaluationActivity.class);
                startActivity(i);
            }
        });
        nationwideImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NavigationActivity.this, NationalTrainingActivity.class);
                startActivity(i);
            }
        });
        diplomaNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NavigationActivity.this, MasterActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Binds the main page views by id, so it must run after setContentView.
     */
    private void initView() {

        it_service = new Intent(this, BackstageService.class);
        topImg = (CircleImageView) findViewById(R.id.navigation_top_image);
        tvUserName = (TextView) findViewById(R.id.navigation_name_text);
        tvLv = (TextView) findViewById(R.id.navigation_lv_textview);
        studyPollingImg = (ImageView) findViewById(R.id.navigation_studypolling_image);
        awardImg = (ImageView) findViewById(R.id.navigation_award_image);
        mySportsImg = (ImageView) findViewById(R.id.navigation_mysports_image);
        organizationShowImg = (ImageView) findViewById(R.id.navigation_organizationshow_image);
        evaluationImg = (ImageView) findViewById(R.id.navigation_evaluation_image);
        nationwideImg = (ImageView) findViewById(R.id.navigation_nationwide_imageview);
        tvLineNum = (TextView) findViewById(R.id.navigation_linenum);
        tvDiplomaNum = (TextView) findViewById(R.id.navigation_diplomanum_textview);
        // This points tvMenuLevel at the same view as tvLv, but initSlidingMenu later rebinds it
        // to the drawer's level text, and only that binding is used afterwards.
        tvMenuLevel = (TextView) findViewById(R.id.navigation_lv_textview);

        tvStage = (TextView) findViewById(R.id.navigation_username_text);
        lvImg = (ImageView) findViewById(R.id.navigation_lv_progress);
        ll = (LinearLayout) findViewById(R.id.ll);
        diplomaNum = (TextView) findViewById(R.id.navigation_diploma_textview);
        // Starts the first-login coin request at the end of view binding; its callback may show a
        // dialog while the profile request started later in onCreate is still running.
        getFirstCoin();

    }

    /**
     * Handles clicks on the drawer rows registered in initSlidingMenu and on the coin dialog's
     * confirm button; each case opens one screen, and the two screens started for a result report
     * back through onActivityResult.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tvSetup:
                intent = new Intent(NavigationActivity.this, SetUp.class);
                // Started for a result so the settings screen can report a logout with result code
                // 3.
                startActivityForResult(intent, SETUP_TO_LOGOUT);

                break;
            case R.id.tvTeskReward:
                intent = new Intent(NavigationActivity.this, SignActivity.class);
                startActivity(intent);
                break;
            case R.id.tvMyOrders:
                intent = new Intent(NavigationActivity.this, OrderListActivity.class);
                startActivity(intent);
                break;
            case R.id.tvMyCollect:
                Intent intent1 = new Intent(NavigationActivity.this, CollectListActivity.class);
                // Started with TO_COLLECT; onActivityResult has no branch for that code, so only
                // its common 101 check applies on return.
                startActivityForResult(intent1, TO_COLLECT);
                break;
            case R.id.tvAddCoin:
                intent = new Intent(NavigationActivity.this, CoinRecord.class);
                startActivity(intent);
                break;
            case R.id.tvHome_Achievement:
                intent = new Intent(NavigationActivity.this, Achievement.class);
                startActivity(intent);
                break;
            case R.id.tvAchievement:
                intent = new Intent(NavigationActivity.this, Achievement.class);
                startActivity(intent);
                break;
            case R.id.dvNotice:
                intent = new Intent(NavigationActivity.this, NoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.imgMore:
                intent = new Intent(NavigationActivity.this, NoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.tvInfoModify:
                Intent intent5 = new Intent(NavigationActivity.this, PersonalInformation.class);
                startActivity(intent5);
                break;
            case R.id.tvmyevaluation:
                intent = new Intent(NavigationActivity.this, EvaluationListActivtiy.class);
                startActivity(intent);
                break;
            case R.id.tvFeedback:
                intent = new Intent(NavigationActivity.this, Feedback.class);
                startActivity(intent);
                break;
            case R.id.tvAboutUs:
                intent = new Intent(NavigationActivity.this, AboutUs.class);
                startActivity(intent);
                break;
            case R.id.llCommission:
                intent = new Intent(NavigationActivity.this, CommissionRecord.class);
                startActivity(intent);
                break;
            // The coin dialog's confirm button sends the coin request again; when the server
            // answers without success, the else branch in getFirstCoin dismisses the dialog, which
            // is not cancelable by other means.
            case R.id.imgSure:
                getFirstCoin();
            default:
                break;
        }
    }


    /**
     * Inflates slidingmenu_layout, binds its profile views and routes its rows to onClick.
     */
    private void initSlidingMenu() {
        View view = View.inflate(this, R.layout.slidingmenu_layout, null);
        cimgPhoto = (CircleImageView) view.findViewById(R.id.cimgPhoto);
        tvMyEvaluation = (TextView) view.findViewById(R.id.tvmyevaluation);
        tvMenuName = (TextView) view.findViewById(R.id.tvMenuName);
        tvMenuLevel = (TextView) view.findViewById(R.id.tvMenuLevel);
        tvMenuScore = (TextView) view.findViewById(R.id.tvStudyScore);
        tvMenuGold = (TextView) view.findViewById(R.id.tvGold);
        tvMenuCommission = (TextView) view.findViewById(R.id.tvCommission);
        tvActivePoint = (TextView) view.findViewById(R.id.tvactivepoint);
        llCommission = (LinearLayout) view.findViewById(R.id.llCommission);
        tvTeskReward = (TextView) view.findViewById(R.id.tvTeskReward);
        // The commission row is shown only when the stored Position is 3; this reads the value
        // saved by an earlier profile refresh, and the row's visibility is not changed again when
        // refreshUserInfo stores a new Position.
        if (sp.getInt("Position", 0) == 3) {
            llCommission.setVisibility(View.VISIBLE);
        }
        stagename = (TextView) view.findViewById(R.id.stagename);
        llCommission.setOnClickListener(this);
        view.findViewById(R.id.tvmyevaluation).setOnClickListener(this);
        view.findViewById(R.id.tvAddCoin).setOnClickListener(this);
        view.findViewById(R.id.tvMyOrders).setOnClickListener(this);
        view.findViewById(R.id.tvMyCollect).setOnClickListener(this);
        view.findViewById(R.id.tvInfoModify).setOnClickListener(this);
        view.findViewById(R.id.tvFeedback).setOnClickListener(this);
        view.findViewById(R.id.tvSetup).setOnClickListener(this);
        view.findViewById(R.id.tvAboutUs).setOnClickListener(this);
        view.findViewById(R.id.tvTeskReward).setOnClickListener(this);
        // The drawer is created after its content view is ready, so setMenu gets the finished
        // view; attachToActivity then hooks it into this activity's window.
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMenu(view);
        slidingMenu.setMode(0);
        slidingMenu.setSlidingEnabled(true);
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, 1);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches the profile on an I/O thread and applies it on the main thread. It saves the fields
     * into sp, fills the text views on both the page and the drawer, and loads the avatars and the
     * level image.
     */
    private void refreshUserInfo() {
        HttpUtils.getInstance().api.findUserInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FindUserInfo>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can cancel the request before its callbacks touch
                        // views that no longer exist.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(final FindUserInfo info) {
                        final String userName = info.getUser().getUser_Name();
                        final String stage_name = info.getUser().getStage_name();
                        final String levelName = info.getUser().getLevel_name();
                        final String inviteCode = info.getUser().getInvitation_code();
                        final String Email = info.getUser().getEmail();
                        final String photo = info.getUser().getPhoto();
                        final String name = info.getUser().getName();
                        final int activePoint = info.getUser().getActivePoint();
                        final int position = info.getUser().getPosition();
                        final String schoolname = info.getUser().getSchoolName();
                        final int integral = info.getUser().getIntegral();
                        // The level number is the last character of the level name; for example, a
                        // name ending in "3" gives "3" and then lv = 3. A last character that is
                        // not a digit makes Integer.parseInt below throw, and an empty name makes
                        // substring throw.
                        String lvl = levelName.substring(levelName.length() - 1);
                        final int id = info.getUser().getId();

                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("UserName", userName);
                        editor.putString("Photo", photo);
                        editor.putInt("Integral", integral);
                        editor.putLong("User_Id", id);
                        editor.putString("Name", name);
                        editor.putString("schoolName", schoolname);
                        editor.putString("stage_name", stage_name);
                        editor.putString("Email", Email);
                        editor.putString("invitation_code", inviteCode);
                        editor.putInt("Position", position);
                        editor.putInt("ActivePoint", activePoint);
                        // Parsed before commit, so if parsing fails none of the edits above are
                        // saved.
                        final int lv = Integer.parseInt(lvl);
                        editor.putInt("LV", lv);
                        // commit() writes synchronously, so the new values are stored before the
                        // views are filled and before any later read in this session.
                        editor.commit();
                        tvUserName.setText(userName);
                        tvLv.setText(levelName);
                        tvStage.setText(stage_name);
                        tvMenuLevel.setText(levelName);
                        tvMenuName.setText(userName);
                        stagename.setText(stage_name);
                        tvMenuScore.setText(integral + "");
                        tvActivePoint.setText(activePoint + "");
                        // The same drawable is used while loading, for a null source and on error,
                        // so a missing photo shows the default image.
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.default_point2)
                                .fallback(R.drawable.default_point2)
                                .error(R.drawable.default_point2);
                        // The photo path is appended to Catans.HOST, and the same URL is loaded
                        // into both avatars.
                        Glide.with(NavigationActivity.this)
                                .load(Catans.HOST + photo)
                                .apply(options)
                                .into(topImg);
                        Glide.with(NavigationActivity.this)
                                .load(Catans.HOST + info.getUser().getPhoto())
                                .apply(options)
                                .into(cimgPhoto);

                        // Levels 1 to 5 each select a drawable; any other number leaves lvImg as
                        // it was.
                        if (lv == 1) {
                            Glide.with(NavigationActivity.this).load(R.drawable.lv_one).into(lvImg);
                        } else if (lv == 2) {
                            Glide.with(NavigationActivity.this).load(R.drawable.lv_two).into(lvImg);

                        } else if (lv == 3) {
                            Glide.with(NavigationActivity.this).load(R.drawable.progress_lv3).into(lvImg);

                        } else if (lv == 4) {
                            Glide.with(NavigationActivity.this).load(R.drawable.lv_four).into(lvImg);

                        } else if (lv == 5) {
                            Glide.with(NavigationActivity.this).load(R.drawable.lv_five).into(lvImg);

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error, including a network failure, clears every stored preference,
                        // the token among them, and sends the user to the login screen.
                        sp.edit().clear().commit();
                        Intent i = new Intent(NavigationActivity.this, LoginActivity.class);
                        startActivity(i);
                        finish();

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3 from the settings screen means logout: the login screen is opened and this page
        // finishes.
        if (requestCode == SETUP_TO_LOGOUT && resultCode == 3) {
            isLogOut = true;
            Intent i = new Intent(this, LoginActivity.class);
            startActivityForResult(i, TIMEOUT_TO_LOGIN);
            finish();
        }
        // Result 101 finishes this page, whatever the request code.
        if (resultCode == 101) {
            finish();
        }
    }


    /**
     * Time of the last back press that showed the toast; it starts at 0, so the first press always
     * counts as more than 2000 ms after it.
     */
    long mExitTime;

    @SuppressLint("ShowToast")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back releases are not passed to super, so onBackPressed never runs. Back can
        // only leave this page through the branch below.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Double-press exit: a press more than 2000 ms after the stored time shows the toast
            // and resets the timer. For example, presses at 10,000 ms and 11,500 ms are 1,500 ms
            // apart, so the second one exits, while a second press at 12,500 ms only restarts the
            // wait.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                // Dropping the extras and clearing the cache happen only on the press that exits.
                if (getIntent().getExtras() != null) {
                    getIntent().replaceExtras((Bundle) null);
                }
                DataCleanManager.clearAllCache(NavigationActivity.this);
                finish();
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Asks the server whether a first-login coin applies and picks which dialog to show.
     */
    private void getFirstCoin() {
        FinalHttp.post(FinalApi.getFirstLoginCoin, new OKCallBack<String>() {

            @Override
            public void onSuccess(String res) {
                String ress = new String(res);
                // When HttpClientInterceptor.interceptor_nologin returns false, only the "IsLogin"
                // flag is set to false here, and no dialog is shown.
                if (HttpClientInterceptor.interceptor_nologin(ress, NavigationActivity.this, 1)) {
                    try {
                        JSONObject jsonObject = new JSONObject(ress);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("message");
                        if (success) {
                            // apply() updates the in-memory preferences at once, so
                            // checkFirstLogin, which reads "RegCoin" back right away, sees true
                            // and shows the coin dialog.
                            sp.edit().putBoolean("RegCoin", true).apply();
                            checkFirstLogin();
                        } else {
                            // Closes a coin dialog that is still open, for example after its
                            // confirm button resent this request, and then shows the welcome
                            // dialog.
                            if (coin_dialog != null && coin_dialog.isShowing()) {
                                coin_dialog.dismiss();
                            }
                            welcomeAlert();

                        }
                        // getString throws JSONException when "data" is missing; that is caught
                        // below, after the dialogs have already been handled.
                        Log.d(VolleyLog.TAG, jsonObject.getString("data"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    sp.edit().putBoolean("IsLogin", false).apply();
                }
            }

            @Override
            public void onFailure(Call call, IOException ioException) {
                ioException.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    /**
     * Chooses between the coin dialog and the welcome dialog from the stored "RegCoin" flag.
     */
    private void checkFirstLogin() {
        if (sp.getBoolean("RegCoin", false)) {
            showFisrtLoginDialog();
        } else {
            welcomeAlert();
        }
    }

    /**
     * Builds a non-cancelable coin dialog; its confirm button (imgSure) goes through onClick back
     * to getFirstCoin.
     */
    private void showFisrtLoginDialog() {
        View view = View.inflate(this, R.layout.first_login_getcoin, null);
        view.findViewById(R.id.imgSure).setOnClickListener(this);
        coin_dialog = new Dialog(this, R.style.CumstomDialog);
        coin_dialog.setContentView(view);
        coin_dialog.setCancelable(false);
        coin_dialog.show();
    }

    /**
     * Shows the welcome dialog with no title and a transparent background, then starts the version
     * check; this is the only path here that calls CheckUpdate.
     */
    public void welcomeAlert() {
        welcomeAlertDialog = new WelcomeAlertDialog(NavigationActivity.this, 0);
        // The window feature is requested before show(), because a dialog's features must be set
        // before its content is created.
        welcomeAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        welcomeAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        welcomeAlertDialog.show();
        welcomeAlertDialog.setCancelable(false);
        CheckUpdate();
    }

    //更新
    private void CheckUpdate() {
        // Posts to the version endpoint and offers an update unless the installed version is
        // already current.
        FinalHttp.post(FinalApi.VersionUpdate, new OKCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String res) {
                String ress = new String(res);
                try {
                    JSONObject jsonObject = new JSONObject(ress);
                    JSONObject data = jsonObject.getJSONObject("data");
                    int newVersionCode = data.getInt("versionCode");
                    int oldVersionCode = 0;
                    try {
                        // If reading the installed version fails, oldVersionCode stays 0, so any
                        // positive server code leads to the update dialog.
                        oldVersionCode = CommonFunction.getVersionCode(NavigationActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For example, installed 12 with server 13 shows the dialog, while installed
                    // 13 with server 13 prints the up-to-date message; a server code of 0 always
                    // takes the dialog branch.
                    if (newVersionCode != 0 && oldVersionCode >= newVersionCode) {
                        System.out.println("已是最新版本");
                    } else {
                        final String url = data.getString("linkUrl");
                        String info = data.getString("context");
                        // An empty "context" is replaced with a fixed default message, and the
                        // text is then rendered as HTML.
                        if (info.equals("")) {
                            info = "内容更新";
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(NavigationActivity.this);
                        builder.setTitle("发现新版本").setMessage(Html.fromHtml(info))
                                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The update button hands linkUrl to whichever app handles
                                        // ACTION_VIEW for that URI.
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", null);
                        dialog = builder.create();
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException ioException) {
                ioException.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    @Override
    protected void onRestart() {
        // On return from another screen, the token check, reward icon and profile are refreshed
        // again; the counts and the token itself are not.
        super.onRestart();
        isLogin();
        refreshReward();
        refreshUserInfo();
    }

    /**
     * Shows the yellow award icon when the response's data flag is true and the plain icon
     * otherwise; errors are ignored and the icon keeps its current image.
     */
    private void refreshReward() {
        HttpUtils.getInstance().api.reFreshReward().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RefreshRewardBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RefreshRewardBean bean) {
                        if (bean.isData()) {
                            Glide.with(NavigationActivity.this).load(R.drawable.navigation_award_yellow).into(awardImg);
                        } else {
                            Glide.with(NavigationActivity.this).load(R.drawable.navigation_award).into(awardImg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    //系统通用人数展示
    public void regExamNum() {
        // regNum goes to tvLineNum and examNum to tvDiplomaNum, each followed by the 人 suffix; for
        // example, 250 becomes "250人".
        HttpUtils.getInstance().api.regExamNum().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RegExamNumBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RegExamNumBean bean) {
                        int examNum = bean.getData().getExamNum();
                        int regNum = bean.getData().getRegNum();
                        tvLineNum.setText(regNum + "人");
                        tvDiplomaNum.setText(examNum + "人");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every Rx request started here, so their callbacks never run on a destroyed
        // activity; the FinalHttp requests are not in this set.
        disposables.dispose();
        // The welcome dialog is non-cancelable and may still be showing, so it is dismissed with
        // the activity.
        if (welcomeAlertDialog != null) {
            welcomeAlertDialog.dismiss();
        }

        // Releases the status-bar setup applied in onCreate.
        ImmersionBar.with(this).destroy();
    }

    private void Permission_Setting() {
        // When notifications are off for this app, a dialog asks the user and can send them to the
        // system settings page.
        if (!CommonFunction.isNotificationEnabled(NavigationActivity.this)) {
            new AlertDialog.Builder(NavigationActivity.this).setTitle("提示").setMessage("检测到您未开启通知栏权限，将无法接收通知消息，是否开启?")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToSetNotification();
                        }
                    }).setNegativeButton("取消", null).show();
        }
        if (!CommonFunction.isGrantExternalRW(this)) {
            return;
        }
    }

    /**
     * Opens this app's details page in system settings, built from the app's package name.
     */
    private void goToSetNotification() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.BASE) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
            startActivity(intent);
            return;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
            startActivity(intent);
            return;
        }
    }

    //登录跳转 没有token就转到登录
    public void isLogin() {
        // Reads the "newToken" key that refreshToken writes; an absent or empty value sends the
        // user to the login screen.
        String token = sp.getString("newToken", "");
        if (token == null || token.equals("")) {
            Intent intent_tologin = new Intent(NavigationActivity.this, LoginActivity.class);
            startActivity(intent_tologin);
            finish();
        }
    }

    //刷新token
    public void refreshToken() {
        // Replaces the stored token with the response's "data" string; on failure or bad JSON, the
        // old token stays.
        FinalHttp.post(FinalApi.RefreshToken, new OKCallBack<String>() {
            @Override
            public void onSuccess(String res) {
                try {
                    JSONObject object = new JSONObject(res);
                    String token = object.getString("data");
                    sp.edit().putString("newToken", token).commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    //获取上级邀请码
    private void checkSeniorCode(String shareCode) {
        // Sends the share code as the "shareCode" parameter and logs it together with the current
        // time.
        RequestParams params = new RequestParams();
        params.put("shareCode", shareCode);
        System.out.println("shareCode:" + shareCode + "" + CommonFunction.getStringTimeByLong(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        FinalHttp.post(FinalApi.WatchBindSeniorInfo, params, new OKCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                System.out.println("params:" + params.toString());
            }

            @Override
            public void onSuccess(String res) {
                String ress = new String(res);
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

    private void openAPP() {
        // Reads "shareCode" from the launch URI; a present code goes to checkSeniorCode, and
        // otherwise the profile is refreshed.
        Uri uri = getIntent().getData();
        if (uri != null) {
            bind_code = uri.getQueryParameter("shareCode");
            System.out.println("bind_code:" + bind_code);
            if (bind_code != null) {
                checkSeniorCode(bind_code);
            } else {
                refreshUserInfo();
            }
        } else {
            refreshUserInfo();
        }
    }

}
