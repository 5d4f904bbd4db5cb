/*
 * Drives the home screen: a feature grid, an ad banner, a paged article list with pull-to-refresh,
 * exam counters and an unread-notice badge. Most server calls post their raw JSON to mHandler,
 * whose message codes parse it and update the views and the USER SharedPreferences that sp wraps.
 * Lifecycle calls start the loads: onCreateView opens a WebSocket keyed by the stored user id and
 * runs initData, and each onResume reloads the ads, then user info, then the unread count.
 * onDestroyView and onDestroy release the subscriptions, the socket and the status bar helper.
 */
package com.dranorio.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.activity.AboutUs;
import com.dranorio.activity.Achievement;
import com.dranorio.activity.ArticleDetails;
import com.dranorio.activity.CertificateList;
import com.dranorio.activity.CheckExamDifficult;
import com.dranorio.activity.CheckpointDifficulty;
import com.dranorio.activity.CoinRecord;
import com.dranorio.activity.CollectListActivity;
import com.dranorio.activity.CommissionRecord;
import com.dranorio.activity.EvaluationActivity;
import com.dranorio.activity.ExamActivity;
import com.dranorio.activity.Feedback;
import com.dranorio.activity.FootprintActivity;
import com.dranorio.activity.LoginActivity;
import com.dranorio.activity.Matching;
import com.dranorio.activity.MyApplication;
import com.dranorio.activity.NoticeActivity;
import com.dranorio.activity.OrderListActivity;
import com.dranorio.activity.PersonalInformation;
import com.dranorio.activity.Practice;
import com.dranorio.activity.Preheat;
import com.dranorio.activity.SetUp;
import com.dranorio.activity.TestListActivity;
import com.dranorio.activity.WrongQuestionPractice;
import com.dranorio.activity.WvDetail;
import com.dranorio.adapter.AdGalleryAdapter;
import com.dranorio.adapter.ArticleAdapter;
import com.dranorio.adapter.TypeAdapter;
import com.dranorio.bean.ArticleBean;
import com.dranorio.bean.RegExamNumBean;
import com.dranorio.bean.Type;
import com.dranorio.customview.CommProgressDialog;
import com.dranorio.customview.DragPointView;
import com.dranorio.customview.GridviewForScrollView;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.customview.MyAlertDialog;
import com.dranorio.customview.advertisementview.AdGallery;
import com.dranorio.customview.advertisementview.Advertisement;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.okhttp.HttpUtils;
import com.dranorio.service.BackstageService;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.HttpClientInterceptor;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, pull-to-refresh, list-item and ad-item listener, so each callback below
 * dispatches on view id, grid position or ad type rather than on separate listener objects.
 */
public class MainFragment extends Fragment implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,
        AdapterView.OnItemClickListener, AdGallery.OnAdItemClickListener {
    /**
     * Log tag shared by the socket callbacks and getFirstCoin.
     */
    private String TAG = "MainActivity.class";
    TypeAdapter adapter;
    /**
     * Filled by handler code 1 from a data array of objects with id, name and img; it is cleared
     * first, so each parse replaces the previous contents.
     */
    List<Type> typeList = new ArrayList<>();
    ArticleAdapter article_adapter;
    PopupWindow pop;
    /**
     * initView also assigns lsv, psv, gv and dvNotice itself with findViewById, so these fields
     * hold views once initView has run.
     */
    @ViewInject(id = R.id.lsv)
    ListViewForScrollView lsv;
    @ViewInject(id = R.id.psv)
    PullToRefreshScrollView psv;
    @ViewInject(id = R.id.gfsv)
    GridviewForScrollView gv;
    /**
     * Root of the inflated layout; initView reads every view from it, so it must be set before
     * initView is called.
     */
    private View view;
    @ViewInject(id = R.id.linear_PicIndexs)
    LinearLayout linear_PicIndex;
    ImageLoader imageLoader;
    private ArrayList<View> mPageViews = new ArrayList<>();
    /**
     * Ads from the last non-empty banner response; the banner adapter and setItemClick both index
     * into it by page position, so it has to match what the banner is showing.
     */
    private List<Advertisement> data = new ArrayList<>();
    private TextView tvLineNum, tvDiplomaNum;
    /**
     * Collects the subscriptions that regExamNum makes, so they can be cleared together when the
     * view goes away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Points to the USER preferences only after onCreateView runs; every handler branch and click
     * that reads it depends on that order.
     */
    SharedPreferences sp = null;
    /**
     * The bind dialog is kept while it is open so handler code 8 does not stack a second one;
     * bind_code is the value that dialog shows and that the confirm button sends, not the argument
     * given to checkSeniorCode.
     */
    private AlertDialog dialog_bind;
    private String bind_code = "";
    /**
     * Guards onCreateAnimation: set after an entering animation has started a load, cleared by
     * onPause or a non-entering animation, so the next entry reloads.
     */
    private boolean isGetData = false;

    @ViewInject(id = R.id.tvAdTitle)
    TextView tvAdTitle;
    //通知红点
    @ViewInject(id=R.id.dvNotice,click = "onClick")
    DragPointView dvNotice;

    // 表示是否调用获取是否有消息线程
    private boolean isRequest;

    // 调整更新
    Dialog dialog;
    private boolean isLogOut;
    /**
     * Intent action for the system app-details screen; goToSetNotification pairs it with a package
     * URI naming this app.
     */
    public static final String SETTINGS_ACTION = "android.settings.APPLICATION_DETAILS_SETTINGS";

    /**
     * Request codes for startActivityForResult. REQUEST_OVERLAY (5) is also a handler message
     * code, so the overlay settings request and handler case 5 share the same number.
     */
    private final int TIMEOUT_TO_LOGIN = 1, SETUP_TO_LOGOUT = 2,
            BIND_LAST = 3, TO_COLLECT = 4, REQUEST_OVERLAY = 5;
    /**
     * Created on the first checkInfo call and reused by later checks.
     */
    private CommProgressDialog load_dialog;
    private TextView dwtv;//福利
    List<ArticleBean> articleBeanList = new ArrayList<>();
    /**
     * pageNum is the last article page that loaded with items; load_type 1 means replace the list
     * and 2 means append the next page.
     */
    private int pageNum = 1, load_type = 1;
    //广告
    private XBanner banner;
    /**
     * Intent for BackstageService, started from handler case REQUEST_OVERLAY when a token is
     * stored.
     */
    Intent it_service;
    /**
     * Loading dialog for CheckUpdate: created in its onStart, shown by timer ticks, dismissed by
     * timer and by the request's onFinish.
     */
    Dialog dgUpdate;

    private LinearLayout llCommission;//我的推广记录

    /**
     * Built on the first denied permission result and then kept; later denials find it non-null
     * and do not build or show another.
     */
    private AlertDialog permission_dialog;


    /**
     * Reloads the home data each time the fragment enters with an animation. Example: an enter
     * sets isGetData and calls initData; a second enter with no pause or exit in between is
     * skipped; an exit animation or onPause clears the flag, so the next enter loads again.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        if (enter && !isGetData) {
            isGetData = true;

            initData();
        } else {

            isGetData = false;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Clearing the flag here lets the next entering animation refresh the data after the user
     * comes back.
     */
    @Override
    public void onPause() {
        isGetData = false;
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets up the immersive status bar before the layout is inflated; onDestroy releases it
        // again.
        ImmersionBar.with(getActivity()).init();

        view = inflater.inflate(R.layout.main_fragment_layout, container, false);

        // sp must be set before webSoketMsg and initData, which read and write these preferences.
        // With no stored id the default 1 is used, so the socket URL ends in 1 until handler case
        // 4 reconnects with the real id.
        sp = getActivity().getSharedPreferences("USER", Context.MODE_PRIVATE);
        long user_id = sp.getLong("User_Id",1);
        webSoketMsg(test_url+user_id);
        // initView must come before initData, because the loads use gv and psv and their callbacks
        // touch the other views initView finds.
        initView();
        initData();
        // Runs after the screen is built, so its notification dialog appears on top of the home
        // content.
        Permission_Setting();

        return view;
    }
    /**
     * Java runs field initializers in the constructor whatever their place in the file, so
     * mConnect and test_url are set before onCreateView uses them.
     */
    private	WebSocketConnection mConnect = new WebSocketConnection();

    /**
     * Base socket address; the user id is appended to it, e.g. user 42 connects to test_url
     * followed by 42.
     */
    private String test_url = FinalApi.Backstage_Socket;

    /**
     * Replaces any open socket with a new one for url. Disconnecting the old one first keeps a
     * single live connection, so a user-id change in handler case 4 stops pushes for the previous
     * id. A connect failure is only logged and leaves mConnect unconnected.
     */
    public void webSoketMsg(String url) {
        Log.i(TAG, "ws connect....");
        if (mConnect != null)
        {
            mConnect.disconnect();
            mConnect = null;
        }
        mConnect = new WebSocketConnection();
        try
        {
            mConnect.connect(url, new WebSocketHandler()
            {

                @Override
                public void onOpen()
                {
                    Log.i(TAG, "Status:Connect to " + url);
                    url.equals(test_url);
                }

                @Override
                public void onTextMessage(String payload)
                {
                    Log.i(TAG, payload);
                    url.equals(test_url);
                    try {
                        JSONObject jsonObject = new JSONObject(payload);
                        // A push counts as a notice only when success is true and the payload
                        // carries userId; it shows the badge without changing its count. A payload
                        // that is not JSON or lacks success is logged and ignored.
                        if (jsonObject.getBoolean("success"))
                        {
                            if (jsonObject.has("userId"))
                            {
                                dvNotice.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onClose(int code, String reason)
                {
                }
            });
        }catch (WebSocketException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * RegCoin false or missing means the first-login coin has not been claimed; the dialog's
     * button then calls getFirstCoin, which sets RegCoin on success so this check stops firing.
     */
    private void checkFirstLogin() {
        if (!sp.getBoolean("RegCoin", false))
            showFisrtLoginDialog();
    }

    /**
     * Asks the user to turn on notifications when CommonFunction reports them off; the positive
     * button opens this app's settings page through goToSetNotification and cancel just closes. It
     * then calls isGrantExternalRW for external storage access.
     */
    private void Permission_Setting() {
        if (!CommonFunction.isNotificationEnabled(getActivity())) {
            new android.app.AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("检测到您未开启通知栏权限，将无法接收通知消息，是否开启?").setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goToSetNotification();
                }
            })
                    .setNegativeButton("取消", null).show();

        }
        if (!CommonFunction.isGrantExternalRW(getActivity()))
            return;
    }
    /**
     * 跳转设置页面开启悬浮窗
     */
    private void requestSettingCanDrawOverlays(){

        //先判断当前sdk版本是否大于23
        Toast.makeText(getActivity(), "请打开显示悬浮窗开关!", Toast.LENGTH_LONG).show();
        // On Android 8.0 and later the intent carries no package, so the general overlay settings
        // list opens; on 6.0 to 7.x the package URI opens this app's own entry. Below 6.0 only the
        // toast appears, as ACTION_MANAGE_OVERLAY_PERMISSION exists from API 23. The result
        // returns with request code REQUEST_OVERLAY.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O) { //8.0特殊处理
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivityForResult(intent, REQUEST_OVERLAY);
        } else if (sdkInt >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(intent, REQUEST_OVERLAY);
        }
    }

    @SuppressLint("NewApi")
    private void initView() {
        lsv = (ListViewForScrollView) view.findViewById(R.id.lsv);
        psv = (PullToRefreshScrollView) view.findViewById(R.id.psv);
        gv = (GridviewForScrollView) view.findViewById(R.id.gfsv);
        tvLineNum = (TextView) view.findViewById(R.id.navigation_linenum);
        dvNotice=view.findViewById(R.id.dvNotice);
        llCommission = (LinearLayout) view.findViewById(R.id.llCommission);
        llCommission.setOnClickListener(this);
        tvDiplomaNum = (TextView) view
                .findViewById(R.id.navigation_diplomanum_textview);
        it_service = new Intent(getActivity(), BackstageService.class);
        // Image loader built over the app-wide Volley request queue, with BitmapCache as its
        // in-memory bitmap cache.
        RequestQueue queue = MyApplication.getMyApplication().getRequestQueue();
        imageLoader = new ImageLoader(queue, new BitmapCache());

        view.findViewById(R.id.imgMore).setOnClickListener(this);
        // The list and the grid share this fragment as item listener; onItemClick tells them apart
        // by parent id, lsv or gfsv.
        lsv.setOnItemClickListener(this);
        // Mode BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next
        // page; they arrive in onPullDownToRefresh and onPullUpToRefresh.
        psv.setMode(PullToRefreshBase.Mode.BOTH);
        psv.setOnRefreshListener(this);
        gv.setOnItemClickListener(this);
        this.dwtv = (TextView) view.findViewById(R.id.dwtv);
        this.banner = (XBanner) view.findViewById(R.id.banner_1);

        dwtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Each call refetches the grid labels, page 1 in replace mode, and the exam counts.
     */
    private void initData() {
        BindGridView();
        pageNum = 1;
        load_type = 1;
        getArticleList(pageNum, load_type);
        regExamNum();
    }

    /**
     * Grid labels come from the gridview_txts string array; onItemClick maps positions 0 to 7 to
     * screens, so the array order must match that switch.
     */
    private void BindGridView() {
        AdGalleryAdapter adapter = new AdGalleryAdapter(getActivity(),
                getResources().getStringArray(R.array.gridview_txts));
        gv.setAdapter(adapter);
    }


    //校验优术码并跳转
    private void checkSeniorCode(String shareCode) {
        // Looks up the owner of shareCode. When HttpClientInterceptor, in mode 3, accepts the
        // reply, it goes to handler code 8, which asks the user to confirm the bind; replies it
        // rejects are dropped here.
        RequestParams params = new RequestParams();
        params.put("shareCode", shareCode);
        System.out.println("shareCode:" + shareCode + CommonFunction
                .getStringTimeByLong(System.currentTimeMillis(),
                        "yyyy-MM-dd HH:mm:ss"));
        net.tsz.afinal.FinalHttp.post(FinalApi.WatchBindSeniorInfo, params,
                new OKCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        System.out.println("params:" + params.toString());
                    }

                    @Override
                    public void onSuccess(String body) {
                        String result = new String(body);
                        if (HttpClientInterceptor.interceptor(result,
                                getActivity(), 3)) {
                            System.out.println(result);
                            Message msg = new Message();
                            msg.obj = result;
                            msg.what = 8;
                            mHandler.sendMessage(msg);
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

    /**
     * Submits the bind and hands the raw reply to handler code 9 with no interceptor check.
     * onFinish drops the dialog_bind reference, so handler code 8 can build a fresh dialog for the
     * next lookup.
     */
    private void sureBindSeniorCode(String shareCode) {
        RequestParams params = new RequestParams();
        params.put("shareCode", shareCode);
        net.tsz.afinal.FinalHttp.post(FinalApi.SureBindSenior, params,
                new OKCallBack<String>() {

                    @Override
                    public void onSuccess(String body) {
                        String result = new String(body);
                        System.out.println(result);
                        Message msg = new Message();
                        msg.obj = result;
                        msg.what = 9;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (dialog_bind != null)
                            dialog_bind = null;
                    }
                });
    }

    /**
     * Fetches the unread notice count with no parameters; handler code 2 turns it into the badge.
     * RefreshUserInfo calls it from its onFinish, so it follows every user-info attempt, success
     * or failure.
     */
    private void getMessage() {
        net.tsz.afinal.FinalHttp.post(FinalApi.MessageNumber,
                new OKCallBack<String>() {

                    @Override
                    public void onSuccess(String body) {
                        String result = new String(body);
                        System.out.println("消息：" + result);
                        Message mgs = new Message();
                        mgs.what = 2;
                        mgs.obj = result;
                        mHandler.sendMessage(mgs);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * onStart creates dgUpdate and starts timer; onFinish dismisses the dialog when the request
     * ends; handler code 3 compares version codes and decides whether to offer an update.
     */
    private void CheckUpdate() {
        net.tsz.afinal.FinalHttp.post(FinalApi.VersionUpdate,
                new OKCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        dgUpdate = CommonFunction.createLoadingDialog(
                                getActivity(), "检查更新中...");
                        timer.start();
                    }

                    @Override
                    public void onSuccess(String body) {
                        String result = new String(body);
                        System.out.println(result);
                        Message mgs = new Message();
                        mgs.what = 3;
                        mgs.obj = result;
                        mHandler.sendMessage(mgs);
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

    // 广告滚动图
    private void BindADImages() {
        // Sends the same folder id that getArticleList uses and passes the reply to handler code
        // 6. On network failure the internet-error toast is shown straight from the callback, not
        // through mHandler.
        RequestParams params = new RequestParams();
        params.put("folderId", "10000011111222223333344444555552");
        net.tsz.afinal.FinalHttp.post(FinalApi.Home_ADImages, params,
                new OKCallBack<String>() {

                    @Override
                    public void onSuccess(String body) {
                        String result = new String(body);
                        System.out.println("轮播图：" + result);
                        Message mgs = new Message();
                        mgs.obj = result;
                        mgs.what = 6;

                        mHandler.sendMessage(mgs);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Toast.makeText(getActivity(), R.string.InterNet_Error,
                                Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    // 文章列表
    private void getArticleList(int pageNumber, final int type) {
        // Requests one page of ten articles. type travels in arg1 so handler code 7 knows whether
        // to replace (1) or append (2). onFinish ends the pull-to-refresh spinner after either
        // outcome.
        RequestParams params = new RequestParams();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 10);
        params.put("folderId", "10000011111222223333344444555552");
        FinalHttp.post(FinalApi.ArticleList, params, new OKCallBack<String>() {

            @Override
            public void onSuccess(String body) {
                String result = new String(body);
                if (HttpClientInterceptor.interceptor(result, getActivity(), 1)) {
                    Message mgs = new Message();
                    mgs.what = 7;
                    mgs.arg1 = type;
                    mgs.obj = result;
                    mHandler.sendMessage(mgs);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                psv.onRefreshComplete();
            }
        });
    }

    /**
     * Held so showFisrtLoginDialog can skip building another while one is showing, and so the
     * imgSure click can dismiss it.
     */
    Dialog coin_dialog;

    /**
     * The dialog is not cancelable, so the only way out is its imgSure button, whose click in
     * onClick dismisses it and claims the coin.
     */
    private void showFisrtLoginDialog() {
        if (coin_dialog != null && coin_dialog.isShowing()) {
            return;
        }
        View first_login = View.inflate(getActivity(),
                R.layout.first_login_getcoin, null);
        first_login.findViewById(R.id.imgSure).setOnClickListener(this);
        //初始化dialog 对象
        coin_dialog = new Dialog(getActivity(), R.style.CumstomDialog);

        coin_dialog.setContentView(first_login);
        coin_dialog.setCancelable(false);
        //显示 dialog
        coin_dialog.show();
    }

    /**
     * Claims the first-login reward. When the interceptor passes, success sets RegCoin and the
     * server's msg is toasted either way; when it rejects, IsLogin is cleared. A reply missing
     * success or msg throws before RegCoin is written, while a missing data key only skips the log
     * line.
     */
    private void getFirstCoin() {
        FinalHttp.post(FinalApi.getFirstLoginCoin, new OKCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                String result = new String(body);
                if (HttpClientInterceptor.interceptor_nologin(result, getActivity(), 1)) {
                    try {
                        JSONObject jb = new JSONObject(result);
                        boolean success = jb.getBoolean("success");
                        String msg = jb.getString("msg");
                        if (success) {
                            sp.edit().putBoolean("RegCoin", true).apply();
                        }
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        Log.d(TAG, jb.getString("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    sp.edit().putBoolean("IsLogin", false).apply();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * One switch for every click routed here, including imgSure from the coin dialog's own view.
     * The collect list opens for a result with TO_COLLECT; imgMore passes isRequest to
     * NoticeActivity, while the dvNotice badge opens it without that extra.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAchievement:
                startActivity(new Intent(getActivity(), Achievement.class));
                break;
            case R.id.tvAddCoin:
                startActivity(new Intent(getActivity(), CoinRecord.class));
                break;
            case R.id.tvHome_Achievement:
                startActivity(new Intent(getActivity(), Achievement.class));
                break;
            case R.id.tvSetup:
                // 个人设置
                startActivity(new Intent(getActivity(), SetUp.class));
                break;
            case R.id.tvInfoModify:
                // 个人信息修改
                startActivity(new Intent(getActivity(), PersonalInformation.class));
                break;
            case R.id.tvMyOrders:
                //我的订单
                startActivity(new Intent(getActivity(), OrderListActivity.class));
                break;
            case R.id.tvMyCollect:
                // 我的收藏
                startActivityForResult(new Intent(getActivity(),
                        CollectListActivity.class), TO_COLLECT);
                break;
            case R.id.tvAboutUs:
                // 关于我们
                startActivity(new Intent(getActivity(), AboutUs.class));
                break;
            case R.id.tvFeedback:
                // 意见反馈
                startActivity(new Intent(getActivity(), Feedback.class));
                break;
            case R.id.imgSure:
                coin_dialog.dismiss();
                getFirstCoin();
                break;

            case R.id.imgMore:
                //更多消息
                Intent n_intent = new Intent(getActivity(), NoticeActivity.class);
                n_intent.putExtra("isRequest", isRequest);
                startActivity(n_intent);
                break;
            case R.id.dvNotice:
                startActivity(new Intent(getActivity(), NoticeActivity.class));
                break;

            case R.id.llCommission:
                //佣金详情
                Intent log_intent = new Intent(getActivity(), CommissionRecord.class);
                startActivity(log_intent);

                break;
        }
    }

    /**
     * Runs on every return to the screen: the banner reloads, then RefreshUserInfo refreshes the
     * stored profile and, through its onFinish, the unread count.
     */
    @Override
    public void onResume() {
        super.onResume();
        BindADImages();
        RefreshUserInfo();
    }

    /**
     * Article rows index articleBeanList directly, the same list the adapter shows. Grid positions
     * follow the gridview_txts order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        switch (parent.getId()) {
            case R.id.lsv:
                Intent intent = new Intent(getActivity(), ArticleDetails.class);
                intent.putExtra("id", articleBeanList.get(position).getId());
                startActivity(intent);
                break;
            case R.id.gfsv:
                switch (position) {
                    case 0:// 开始预热
                        startActivity(new Intent(getActivity(), Preheat.class));// 挑战预热
                        break;
                    case 1:// 挑战难度
                        startActivity(new Intent(getActivity(), CheckpointDifficulty.class));
                        break;
                    case 2:// 在线考试
                        // Exams need a checked profile: Position 3 or 4 goes through checkInfo
                        // before the screen opens, 1 or 2 gets an under-review notice, and
                        // anything else, including the default 0 when unset, prompts the user to
                        // complete the profile.
                        if (sp.getInt("Position", 0) == 3 || sp.getInt("Position", 0) == 4) {
                            checkInfo(TestListActivity.class);
                        } else {
                            if (sp.getInt("Position", 0) == 1 || sp.getInt("Position", 0) == 2) {
                                showDialogExamine("信息审核中，请耐心等待。");
                            } else {
                                showDialogNoCompleteInfo("信息未完善，先去完善您的真实姓名，身份，资质证明吧！");
                            }
                        }
                        break;
                    case 3:// 我的错题
                        startActivity(new Intent(getActivity(),
                                WrongQuestionPractice.class));
                        break;
                    case 4:// 测评
                        startActivity(new Intent(getActivity(), EvaluationActivity.class));
                        break;
                    case 5:// 如何参与
                        // Same Position rule as case 2, with CheckExamDifficult as the target once
                        // checkInfo succeeds.
                        if (sp.getInt("Position", 0) == 3 || sp.getInt("Position", 0) == 4) {
                            checkInfo(CheckExamDifficult.class);
                        } else {
                            if (sp.getInt("Position", 0) == 1 || sp.getInt("Position", 0) == 2) {
                                showDialogExamine("信息审核中，请耐心等待。");
                            } else {
                                showDialogNoCompleteInfo("信息未完善，先去完善您的真实姓名，身份，资质证明吧！");
                            }
                        }
                        break;
                    case 6:// 证书
                        startActivity(new Intent(getActivity(), CertificateList.class));
                        break;
                    case 7:// 足迹
                        startActivity(new Intent(getActivity(), FootprintActivity.class));
                        break;
                }
                break;
        }
    }

    /**
     * Accepted replies go to handler code 4. A rejected reply marks the user logged out and sends
     * code 5, REQUEST_OVERLAY, which redraws only the token-dependent parts. A network failure
     * also marks the user logged out and opens LoginActivity for result TIMEOUT_TO_LOGIN with the
     * login slide-in animation.
     */
    private void RefreshUserInfo() {
        net.tsz.afinal.FinalHttp.post(FinalApi.GetUserId,
                new OKCallBack<String>() {

                    @Override
                    public void onSuccess(String body) {
                        String result = new String(body);
                        if (HttpClientInterceptor.interceptor_nologin(result,
                                getActivity(), 1)) {
                            Message msg = new Message();
                            msg.obj = result;
                            msg.what = 4;
                            mHandler.sendMessage(msg);
                        } else {
                            sp.edit().putBoolean("IsLogin", false).apply();
                            mHandler.sendEmptyMessage(5);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        sp.edit().putBoolean("IsLogin", false).apply();
                        e.printStackTrace();
                        System.out.println("加载个人信息失败");
                        // Opened for a result so the fragment gets the TIMEOUT_TO_LOGIN code back
                        // when the login screen closes.
                        Intent it = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(it, TIMEOUT_TO_LOGIN);
                        getActivity().overridePendingTransition(R.anim.login_in, R.anim.keep_state);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        getMessage();
                    }
                });
    }

    /**
     * Maps the tapped ad's type to a screen: 0 to 6 each open one activity, 5 passes the ad id as
     * a string to ArticleDetails and 6 passes linkUrl to WvDetail; other types do nothing. The
     * banner passes the position of the page it loaded from data.
     */
    @Override
    public void setItemClick(int position) {
        if (data != null) {
            switch (data.get(position).getType()) {
                case 0:
                    startActivity(new Intent(getActivity(), Preheat.class));// 挑战预热
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), Practice.class));// 实战练习
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), Matching.class));// 我要匹配
                    break;
                case 3:
                    startActivity(new Intent(getActivity(), TestListActivity.class));// 我要考试
                    break;
                case 4:
                    startActivity(new Intent(getActivity(), ExamActivity.class));// 我要测评
                    break;
                case 5:
                    Intent intent = new Intent(getActivity(), ArticleDetails.class);
                    intent.putExtra("id", String.valueOf(data.get(position).getId()));
                    startActivity(intent);
                    break;
                case 6:
                    Intent intent1 = new Intent(getActivity(), WvDetail.class);
                    intent1.putExtra("url", data.get(position).getLinkUrl());
                    startActivity(intent1);
                    break;
            }
        }
    }

    /**
     * Sets the opacity of the whole host window, not just this fragment; 1.0 gives full opacity.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * A default Handler binds to the looper of the thread that creates the fragment, normally the
     * main thread. Network callbacks post raw JSON here with a code in what, so parsing and view
     * changes run on that thread. obj can be null, as for code 5 from RefreshUserInfo; only
     * branches that parse it need it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;

            switch (msg.what) {

                case 1:

                    try {
                        // The list is cleared before parsing, so a JSON error part way leaves only
                        // the items read up to that point.
                        typeList.clear();
                        JSONObject jo = new JSONObject(result);
                        JSONArray arr = jo.getJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject json = arr.getJSONObject(i);
                            Type type = new Type();
                            type.setId(json.getLong("id"));
                            type.setName(json.getString("name"));
                            type.setImg(json.getString("img"));

                            typeList.add(type);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // A positive count shows the badge with the number and sets isRequest, which then
                // stays true; zero or less hides the badge. Example: data 3 shows the text 3 on
                // the badge.
                case 2:
                    try {
                        JSONObject json = new JSONObject(result);
                        int messageNumber = json.getInt("data");
                        if (messageNumber > 0) {
                            dvNotice.setVisibility(View.VISIBLE);
                            dvNotice.setText(messageNumber + "");
                            isRequest = true;
                        } else
                            dvNotice.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:// 检测更新
                    try {
                        JSONObject json = new JSONObject(result);
                        json = json.getJSONObject("data");
                        final int server_code = json.getInt("versionCode");
                        int local_code = 0;
                        try {
                            local_code = CommonFunction.getVersionCode(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An update is offered when the server code is 0 or above the installed
                        // one. Example: installed 5 and server 6 offers it; installed 6 and server
                        // 6 does not. If reading the local code fails, local_code stays 0, so any
                        // positive server code offers an update.
                        if (server_code == 0 || local_code < server_code) {
                            final String linkUrl = json.getString("linkUrl");
                            String con = json.getString("context");
                            // An empty context falls back to a default text. The message is
                            // rendered as HTML, and the update button opens linkUrl with
                            // ACTION_VIEW.
                            final String context = con.equals("") ? "内容更新" : con;
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("发现新版本").setMessage(Html.fromHtml(context)).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(linkUrl));
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", null);
                            dialog = builder.create();
                            dialog.show();
                        } else {
                            System.out.println("已是最新版本");
                        }

                    } catch (JSONException e) {
                        e.getStackTrace();
                    }
                    break;
                // Stores the profile. Every field is read with a getter that throws on a missing
                // key, so a single missing field aborts the branch before apply: nothing is saved
                // and REQUEST_OVERLAY is not sent.
                case 4:

                    try {
                        JSONObject jArr = new JSONObject(result);
                        boolean success = jArr.getBoolean("success");
                        String msgStr = jArr.getString("msg");
                        if (success) {
                            JSONObject json = jArr.getJSONObject("user");
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("IsLogin", true);
                            // The socket is rebuilt only when the id differs from the stored one,
                            // compared before the new id is written. Example: stored default 1 and
                            // server id 42 reconnect to test_url plus 42; a later refresh with 42
                            // keeps the socket.
                            if (sp.getLong("User_Id", 1) != json.getLong("id"))
                                webSoketMsg(test_url + json.getLong("id"));
                            editor.putLong("User_Id", json.getLong("id"));
                            // Photo is stored as a full URL by putting Catans.HOST in front of the
                            // server's path.
                            editor.putString("Photo", Catans.HOST
                                    + json.getString("Photo"));
                            editor.putString("NickName", json.getString("Name"));
                            editor.putString("Sex", json.getString("Sex"));
                            editor.putString("UserName",
                                    json.getString("User_Name"));
                            // LV等级
                            editor.putInt("LV", json.getInt("totalLevel"));
                            editor.putString("School", json.getString("schoolName"));
                            editor.putString("Label", json.getString("label"));
                            editor.putInt("Gold", json.getInt("gold"));
                            editor.putInt("Coin", json.getInt("coin"));
                            editor.putString("Email", json.getString("Email"));

                            editor.putInt("Credit", json.getInt("credit"));
                            editor.putInt("UserType", json.getInt("user_type"));
                            editor.putInt("Commission", json.getInt("commission"));
                            // shareCode is optional; when it is absent the previously stored
                            // ShareCode stays.
                            if (json.has("shareCode"))
                                editor.putString("ShareCode",
                                        json.getString("shareCode"));

                            editor.putInt("Position",
                                    json.getInt("position"));
                            editor.putString("InfoPhoto",
                                    json.getString("info_photo"));
                            editor.putString("InvitationCode",
                                    json.getString("invitation_code"));

                            editor.putString("Description",
                                    json.getString("Description"));
                            editor.putBoolean("RegCoin",
                                    json.getBoolean("reg_coin"));
                            editor.apply();
                            // Posting REQUEST_OVERLAY after apply lets that branch read the values
                            // that were just written.
                            mHandler.sendEmptyMessage(REQUEST_OVERLAY);
                        } else if (getActivity() != null) {
                            Toast.makeText(getActivity(), msgStr,
                                    Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Skips all work once the fragment is detached, since the branch needs the
                // activity. A non-empty newToken counts as signed in: the background service
                // starts, the commission row shows only for Position 3, and the first-login reward
                // check runs; an empty token hides the commission row.
                case REQUEST_OVERLAY:
                    if (getActivity() == null)
                        break;


                    if (!TextUtils.isEmpty(sp.getString("newToken", ""))) {
                        getActivity().startService(it_service);

                        if (sp.getString("Sex", "男").equals("男")) {
                            Drawable drawable = getResources().getDrawable(R.drawable.man);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.women);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                    drawable.getMinimumHeight());
                        }

                        if (sp.getInt("Position", 0) == 3) {
                            llCommission.setVisibility(View.VISIBLE);
                        } else
                            llCommission.setVisibility(View.GONE);

                        checkFirstLogin();
                    } else {
                        String error = sp.getString("newToken", "");
                        llCommission.setVisibility(View.GONE);

                    }
                    break;
                // Only a non-empty list replaces data and rebuilds the banner; an empty list
                // leaves the previous ads showing, and success false toasts the server message.
                case 6:// 广告滚动图
                    try {
                        JSONObject obj = new JSONObject(result);
                        boolean success = obj.getBoolean("success");
                        if (success) {
                            JSONArray adArr = obj.getJSONArray("data");
                            if (adArr != null && adArr.length() > 0) {
                                data.clear();
                                for (int i = 0; i < adArr.length(); i++) {
                                    JSONObject item = adArr.getJSONObject(i);
                                    Advertisement ad = new Advertisement();
                                    ad.setImageUrl(item.getString("img"));
                                    ad.setId(item.getInt("id"));
                                    ad.setType(item.getInt("type"));
                                    ad.setLinkUrl(item.getString("linkUrl"));
                                    data.add(ad);
                                }
                                // The ads go in as models with no tip texts (null); the adapter
                                // below looks each page up in data by position.
                                banner.setData(data, null);//第二个参数为提示文字资源集合
                                //设置xbanner轮播图片
                                banner.setmAdapter(new XBanner.XBannerAdapter() {
                                    @Override
                                    public void loadBanner(XBanner banner, Object model, View view, int position) {
                                        Glide.with(getActivity())
                                                .load(data.get(position).getImageUrl())
                                                .into((ImageView) view);
                                        view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setItemClick(position);
                                            }
                                        });
                                    }
                                });
                                banner.setPageTransformer(Transformer.Default);//设置切换效果

                            }
                        } else {
                            Toast.makeText(getActivity(),
                                    obj.getString("msg"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // arg1 of 1 resets pageNum and clears the list before adding, so a reload replaces
                // the rows rather than appending to them.
                case 7:
                    try {
                        JSONObject obj = new JSONObject(result);
                        obj = obj.getJSONObject("data");
                        JSONArray arr = obj.getJSONArray("list");
                        if (msg.arg1 == 1) {
                            pageNum = 1;
                            articleBeanList.clear();
                        }
                        if (arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                obj = arr.getJSONObject(i);
                                ArticleBean bean = new ArticleBean();
                                bean.setId(obj.getString("id"));
                                bean.setTitle(obj.getString("title"));
                                bean.setCountCollection(obj
                                        .getInt("countCollection"));
                                bean.setCountComment(obj.getInt("countComment"));
                                bean.setPublishUser(obj
                                        .getString("publishUser"));
                                bean.setPublishTime(obj
                                        .getString("publishTime"));
                                bean.setImgNum(obj.getInt("imgNum"));
                                // Every article must carry an imgs array; only a non-empty one is
                                // copied into the bean, and otherwise setImgs is not called.
                                JSONArray imgs = obj.getJSONArray("imgs");
                                if (imgs.length() > 0) {
                                    List arrImg = new ArrayList<>();
                                    for (int j = 0; j < imgs.length(); j++) {
                                        arrImg.add(imgs.get(j));
                                    }
                                    bean.setImgs(arrImg);
                                }
                                articleBeanList.add(bean);
                            }
                            // Page 1 rebuilds the adapter. Append mode reuses article_adapter,
                            // or builds one if no page-1 load has shown data yet.
                            if (msg.arg1 == 1) {
                                article_adapter = new ArticleAdapter(
                                        getActivity(), articleBeanList, null);
                                lsv.setAdapter(article_adapter);
                            } else {
                                // pageNum advances only when an appended page had items. Example:
                                // with page 1 shown, pull-up requests page 2; ten items arrive and
                                // pageNum becomes 2, so the next pull-up asks for 3. An empty page
                                // leaves pageNum at 1.
                                pageNum++;
                                if (article_adapter == null) {
                                    article_adapter = new ArticleAdapter(
                                            getActivity(), articleBeanList, null);
                                    lsv.setAdapter(article_adapter);
                                } else {
                                    article_adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // An empty page toasts NoData on a reload and NoMoreData on an append.
                            if (msg.arg1 == 1)
                                Toast.makeText(getActivity(), R.string.NoData,
                                        Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(getActivity(),
                                        R.string.NoMoreData, Toast.LENGTH_LONG)
                                        .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // On success the home data reloads and a confirm dialog names the inviter from
                // data.Name; it is built only when none is open. Confirm submits bind_code, while
                // cancel closes the dialog and drops it so a later lookup can show a new one. On
                // failure the server's message is toasted.
                case 8:
                    try {
                        JSONObject jo = new JSONObject(result);
                        boolean success = jo.getBoolean("success");
                        String msgStr = jo.getString("msg");
                        if (success) {
                            initData();
                            jo = jo.getJSONObject("data");
                            String name = jo.getString("Name");
                            if (dialog_bind == null) {
                                dialog_bind = new AlertDialog.Builder(
                                        getActivity())
                                        .setTitle("提示")
                                        .setMessage(
                                                String.format(
                                                        "确定要绑定邀请码：%1$s吗?，邀请人为：%2$s",
                                                        bind_code, name))
                                        .setCancelable(false)
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        sureBindSeniorCode(bind_code);
                                                    }
                                                })
                                        .setNegativeButton("取消",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        dialog_bind.cancel();
                                                        dialog_bind = null;
                                                    }
                                                }).create();
                                dialog_bind.show();
                            }
                        } else {
                            Toast.makeText(getActivity(), msgStr,
                                    Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // On success bind_code, not anything from the reply, is saved as ShareCode, the
                // server's data text is toasted and PersonalInformation opens; otherwise the
                // message is toasted.
                case 9:
                    try {
                        JSONObject jo = new JSONObject(result);
                        boolean success = jo.getBoolean("success");
                        String msgStr = jo.getString("msg");
                        if (success) {
                            sp.edit().putString("ShareCode", bind_code).apply();
                            Toast.makeText(getActivity(),
                                    jo.getString("data"), Toast.LENGTH_LONG)
                                    .show();
                            startActivity(new Intent(getActivity(),
                                    PersonalInformation.class));
                        } else
                            Toast.makeText(getActivity(), msgStr,
                                    Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * Only request code 1 is handled. An empty result array counts as a denial, as does a first
     * result that is not granted; the dialog then offers the app-details settings screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (permission_dialog == null) {
                    permission_dialog = new android.app.AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("需要开启权限后才能使用")
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = CommonFunction.getAppDetailSettingIntent(getActivity());
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", null).create();
                    permission_dialog.show();
                }
            }
        }
    }

    /**
     * Resets to page 1 in replace mode; handler code 7 clears the list when the reply arrives.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageNum = 1;
        load_type = 1;
        getArticleList(pageNum, load_type);
    }

    /**
     * Asks for pageNum + 1 without changing pageNum; handler code 7 increments it only when that
     * page has items, so a failed or empty load asks for the same page next time.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        load_type = 2;
        getArticleList(pageNum + 1, load_type);
    }

    /**
     * Runs for 2 s with 1 s ticks: each tick shows dgUpdate and the finish dismisses it. A tick
     * that comes after the request's onFinish shows the dialog again until the timer ends.
     */
    CountDownTimer timer = new CountDownTimer(2000, 1000) {
        Random random = new Random();
        int rebort_match_tiem = random.nextInt(999) + 1000;

        @Override
        public void onTick(long millisUntilFinished) {
            dgUpdate.show();
        }

        @Override
        public void onFinish() {
            timer.cancel();
            dgUpdate.dismiss();
        }

    };


    /**
     * Asks the server whether the profile allows entry; success opens clss, otherwise the server's
     * msg is toasted. The shared progress dialog is shown in onStart and dismissed in onFinish.
     */
    private void checkInfo(final Class<?> clss) {
        FinalHttp.post(FinalApi.checkInfo, new OKCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                if (load_dialog == null) {
                    load_dialog = CommProgressDialog.createDialog(
                            getActivity(), R.drawable.frame);
                }
                load_dialog.setMessage("加载中...");
                load_dialog.show();
            }

            @Override
            public void onSuccess(String body) {
                String result = new String(body);
                try {
                    JSONObject jb = new JSONObject(result);
                    if (jb.getBoolean("success")) {
                        startActivity(new Intent(getActivity(), clss));
                    } else {
                        result = jb.getString("msg");
                        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (load_dialog != null)
                    load_dialog.dismiss();
            }
        });
    }
    /**
     * Notice with a single button, which only closes the dialog.
     */
    private void showDialogExamine(String msg) {
        new MyAlertDialog(getActivity()).builder()
                .setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("好的", R.color.black, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * Offers to open PersonalInformation so the user can complete the profile; cancel just closes.
     */
    private void showDialogNoCompleteInfo(String msg){
        new MyAlertDialog(getActivity()).builder()
                .setMsg(msg)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("去完善", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), PersonalInformation.class));
                    }
                })
                .show();
    }


    /**
     * Opens this app's page in system settings, built from SETTINGS_ACTION and a package URI made
     * from the application's package name.
     */
    private void goToSetNotification() {
        if (Build.VERSION.SDK_INT >= 1) {
            startActivity(new Intent()
                    .setAction(SETTINGS_ACTION).setData(
                            Uri.fromParts("package",getActivity().getApplicationContext()
                                    .getPackageName(), null)));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(new Intent()
                    .setAction(SETTINGS_ACTION).setData(
                            Uri.fromParts("package", getActivity().getApplicationContext()
                                    .getPackageName(), null)));
        }
    }

    /**
     * clear disposes the subscriptions but keeps the container usable, so regExamNum can subscribe
     * again if the view is built again.
     */
    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Closes the popup if it is showing, disconnects the notice socket so pushes stop reaching
     * dvNotice, and releases the status bar state set up in onCreateView.
     */
    @Override
    public void onDestroy() {
        if (pop != null && pop.isShowing())
            pop.dismiss();
        if (mConnect != null)
            mConnect.disconnect();
        ImmersionBar.with(getActivity()).destroy();
        super.onDestroy();
    }

    /**
     * Fetches registration and exam counts on the io scheduler and applies them on the main
     * thread: regNum goes to tvLineNum and examNum to tvDiplomaNum, each with a people suffix.
     * Errors are ignored, leaving the previous text.
     */
    public void regExamNum() {
        HttpUtils.getInstance().api.regExamNum()
                .subscribeOn(Schedulers.io())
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


    /**
     * Hides the root view while the fragment is not the visible page and shows it again when it
     * becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
    }


}
