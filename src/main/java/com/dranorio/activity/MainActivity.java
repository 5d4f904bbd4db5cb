/*
 * Home screen of the app: it loads a banner of ads, a grid of feature entries and a paged article
 * list, keeps a sliding side menu filled with the signed-in user's profile, and handles
 * invitation-code links that open the activity. Network calls go through FinalHttp, and most
 * success callbacks wrap the raw JSON in a Message whose what code (1 to 9) picks the parsing
 * branch in mHandler, which then updates views and the preferences in sp. Profile and session
 * state live in the "USER" preferences, written by handler case 4 and read back by case 5 and by
 * the grid click rules. onResume refreshes the profile and unread count each time, while onCreate
 * and onNewIntent go through openAPP to either check a share code or load the page data.
 */
package com.dranorio.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.adapter.AdGalleryAdapter;
import com.dranorio.adapter.ArticleAdapter;
import com.dranorio.adapter.TypeAdapter;
import com.dranorio.bean.ArticleBean;
import com.dranorio.bean.Type;
import com.dranorio.customview.CircleImageView;
import com.dranorio.customview.CommProgressDialog;
import com.dranorio.customview.DragPointView;
import com.dranorio.customview.GridviewForScrollView;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.customview.MyAlertDialog;
import com.dranorio.customview.advertisementview.AdGallery;
import com.dranorio.customview.advertisementview.Advertisement;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.service.BackstageService;
import com.dranorio.util.BitmapCache;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.Connectivities;
import com.dranorio.util.HttpClientInterceptor;
import com.dranorio.util.ImageUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;
import net.tsz.afinal.slidingmenu.SlidingMenu;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for menu and badge clicks, pull-to-refresh in both directions, banner
 * item clicks, and item clicks from both the grid and the article list, telling the sources apart
 * by view id.
 */
public class MainActivity extends FinalActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, AdGallery.OnAdItemClickListener, AdapterView.OnItemClickListener {
    /**
     * Log tag, used by the debug output in getFirstCoin.
     */
    private String TAG = "MainActivity.class";
    TypeAdapter adapter;
    private SlidingMenu slidingMenu;
    private CircleImageView cimgPhoto;
    private TextView tvMenuName, tvMenuLevel, tvMenuScore, tvMenuGold, tvMenuCommission;
    /**
     * Popup whose showing state blocks all touch input in dispatchTouchEvent and which onDestroy
     * dismisses.
     */
    PopupWindow pop;
    List<Type> typeList = new ArrayList<>();
    private ImageView goBack;
    ArticleAdapter article_adapter;
    private TextView dwtv;
    private ArrayList<View> mPageViews = new ArrayList<>();
    /**
     * Banner ads parsed by handler case 6; setItemClick indexes it by banner position, so it must
     * keep the order the banner was given.
     */
    private List<Advertisement> data = new ArrayList<>();
    /**
     * The "USER" preferences, opened in onCreate; null until then, so the handler branches and
     * click rules that read it rely on onCreate having run.
     */
    SharedPreferences sp = null;
    @ViewInject(id = R.id.gfsv)
    GridviewForScrollView gv;
    @ViewInject(id = R.id.lsv)
    ListViewForScrollView lsv;
    @ViewInject(id = R.id.psv)
    PullToRefreshScrollView psv;
    /**
     * Volley image loader with a bitmap cache, built in initView and used to show the profile
     * photo in the side menu.
     */
    ImageLoader imageLoader;
    Dialog dialog;
    /**
     * Invitation confirmation dialog; non-null while one is pending, which stops handler case 8
     * from stacking a second one. It is cleared on cancel and when the bind request finishes.
     */
    private AlertDialog dialog_bind;
    /**
     * Share code read from the launch URI; openAPP sets it to null when the URI has no shareCode
     * parameter, and handler case 9 saves it as ShareCode once binding succeeds.
     */
    private String bind_code = "";

    /**
     * Same action string as Settings.ACTION_APPLICATION_DETAILS_SETTINGS, used to open this app's
     * detail page in system settings.
     */
    public static final String SETTINGS_ACTION = "android.settings.APPLICATION_DETAILS_SETTINGS";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on these raw values, so
     * TIMEOUT_TO_LOGIN and a literal 1 both land in its login branch.
     */
    private final int TIMEOUT_TO_LOGIN = 1;
    private final int SETUP_TO_LOGOUT = 2;
    private final int BIND_LAST = 3;
    private final int TO_COLLECT = 4;
    private final int REQUEST_OVERLAY = 5;

    /**
     * 是否登出
     */
    private boolean isLogOut;

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * activity, the main thread; its branches run there and may touch views. msg.obj carries the
     * raw response text for every message except the empty message 5.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null for message 5, which is sent empty; casting null to String still succeeds and
            // case 5 never reads it.
            String result = (String) msg.obj;
            JSONObject object;
            switch (msg.what) {
                // Fills typeList from a data array of id, name and img objects; the list is
                // cleared first, so a parse error midway leaves only the entries read before it.
                case 1:
                    try {
                        typeList.clear();
                        object = new JSONObject(result);
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            Type type = new Type();
                            type.setId(obj.getLong("id"));
                            type.setName(obj.getString("name"));
                            type.setImg(obj.getString("img"));
                            typeList.add(type);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Unread count from getMessage drives the dvNotice badge: a count of 3 shows "3",
                // while 0 or a negative value hides the badge.
                case 2:
                    try {
                        object = new JSONObject(result);
                        int count = object.getInt("data");
                        if (count > 0) {
                            dvNotice.setVisibility(View.VISIBLE);
                            dvNotice.setText(count + "");
                        } else {
                            dvNotice.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Compares the server's versionCode with the installed one. If reading the
                // installed code throws, code stays 0, so any positive server value prompts an
                // update, and a server value of 0 prompts as well. Example: server 12, installed
                // 11 gives 11 < 12 and shows the dialog; installed 12 only logs.
                case 3:
                    try {
                        JSONObject object_json = new JSONObject(result);
                        JSONObject data = object_json.getJSONObject("data");
                        int versionCode = data.getInt("versionCode");
                        int code = 0;
                        try {
                            //获取软件版本号
                            code = CommonFunction.getVersionCode(MainActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (versionCode == 0 || code < versionCode) {
                            final String downloadUrl = data.getString("linkUrl");
                            // An empty context falls back to a default message; the text is
                            // rendered as HTML in the dialog.
                            String context = data.getString("context");
                            if (context.equals("")) {
                                context = "内容更新";
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle("发现新版本").setMessage(Html.fromHtml(context)).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The update button hands linkUrl to whatever app handles
                                    // ACTION_VIEW rather than downloading inside this app.
                                    Intent it = new Intent(Intent.ACTION_VIEW);
                                    it.setData(Uri.parse(downloadUrl));
                                    startActivity(it);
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
                // Copies the profile from the user object into preferences. Every getter except
                // the guarded shareCode throws JSONException when its key is missing, and apply
                // comes after all puts, so one missing field drops the whole update and message 5
                // is not sent.
                case 4:
                    JSONObject user;
                    JSONObject object_mine = null;
                    try {
                        object_mine = new JSONObject(result);
                        if (object_mine.getBoolean("success")) {
                            user = object_mine.getJSONObject("user");
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("IsLogin", true);
                            editor.putLong("User_Id", user.getLong("id"));
                            editor.putString("Photo", Catans.HOST + user.getString("Photo"));
                            editor.putString("NickName", user.getString("Name"));
                            editor.putString("Sex", user.getString("Sex"));
                            editor.putString("UserName", user.getString("User_Name"));
                            editor.putInt("LV", user.getInt("totalLevel"));
                            editor.putString("School", user.getString("schoolName"));
                            editor.putString("Label", user.getString("label"));
                            editor.putInt("Gold", user.getInt("gold"));
                            editor.putInt("Coin", user.getInt("coin"));
                            editor.putString("Email", user.getString("Email"));
                            editor.putInt("Credit", user.getInt("credit"));
                            editor.putInt("UserType", user.getInt("user_type"));
                            editor.putInt("Commission", user.getInt("commission"));
                            // shareCode is optional in the response; when it is absent the stored
                            // ShareCode keeps its previous value.
                            if (user.has("shareCode")) {
                                editor.putString("ShareCode", user.getString("shareCode"));
                            }
                            editor.putInt("Position", user.getInt("position"));
                            editor.putString("InfoPhoto", user.getString("info_photo"));
                            editor.putString("InvitationCode", user.getString("invitation_code"));
                            editor.putString("Description", user.getString("Description"));
                            editor.putBoolean("RegCoin", user.getBoolean("reg_coin"));
                            editor.apply();
                            // Redraws the side menu from the values just stored.
                            mHandler.sendEmptyMessage(5);
                        } else {
                            Toast.makeText(MainActivity.this, object_mine.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Fills the side menu from stored preferences. Logged-in state here is decided by
                // a non-empty newToken, not by the IsLogin flag, so a session marked logged out
                // elsewhere still shows cached profile data while the token remains.
                case 5:
                    String token = sp.getString("newToken", "");
                    if (!TextUtils.isEmpty(token)) {
                        // Runs each time this branch does; starting an already running service
                        // only delivers another start command to it.
                        startService(it_service);
                        Drawable drawable;
                        if (sp.getString("Sex", "男").equals("男")) {
                            drawable = getResources().getDrawable(R.drawable.man);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                        } else {
                            drawable = getResources().getDrawable(R.drawable.women);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        }
                        // Only Position 3 shows the commission row, which opens CommissionRecord.
                        if (sp.getInt("Position", 0) == 3) {
                            llCommission.setVisibility(View.VISIBLE);
                        } else {
                            llCommission.setVisibility(View.GONE);
                        }
                        tvMenuName.setText(sp.getString("UserName", ""));
                        tvMenuLevel.setText("等级：" + sp.getInt("LV", 0));
                        tvMenuScore.setText(sp.getInt("Credit", 0) + "");
                        tvMenuGold.setText(sp.getInt("Coin", 0) + "");
                        tvMenuCommission.setText(sp.getInt("Commission", 0) + "");
                        ImageUtils.displayImg(cimgPhoto, MainActivity.this, sp.getString("Photo", ""), imageLoader, R.drawable.default_point);
                        // May show the first-login coin dialog; showFisrtLoginDialog guards
                        // against showing it twice.
                        checkFirstLogin();
                    } else {
                        // Without a token the menu shows a placeholder name, zero level, score and
                        // coins and the default photo; tvMenuCommission keeps its last text but
                        // its row is hidden.
                        sp.getString("newToken", "");
                        tvMenuName.setText("未登录");
                        tvMenuLevel.setText("等级：0");
                        tvMenuScore.setText("0");
                        tvMenuGold.setText("0");
                        cimgPhoto.setImageDrawable(getResources().getDrawable(R.drawable.default_point2));
                        llCommission.setVisibility(View.GONE);
                    }

                    break;
                // Rebuilds the banner only when success is true and the array is non-empty; an
                // empty array keeps the previous ads and banner as they were.
                case 6:
                    try {
                        object = new JSONObject(result);
                        if (object.getBoolean("success")) {
                            JSONArray array_ad = object.getJSONArray("data");
                            if (array_ad != null && array_ad.length() > 0) {
                                data.clear();
                                for (int i = 0; i < array_ad.length(); i++) {
                                    JSONObject ob = array_ad.getJSONObject(i);
                                    Advertisement advertisement = new Advertisement();
                                    advertisement.setImageUrl(ob.getString("img"));
                                    advertisement.setId(ob.getInt("id"));
                                    advertisement.setType(ob.getInt("type"));
                                    advertisement.setLinkUrl(ob.getString("linkUrl"));
                                    data.add(advertisement);
                                }
                                banner.setData(data, null);
                                // Each page loads its image with Glide and forwards taps with its
                                // position to setItemClick, which reads the same data list.
                                banner.setmAdapter(new XBanner.XBannerAdapter() {
                                    @Override
                                    public void loadBanner(XBanner banner, Object model, View view, int position) {
                                        //加载广告图片
                                        Glide.with(MainActivity.this).load(data.get(position).getImageUrl()).into(((ImageView) view));
                                        view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setItemClick(position);
                                            }
                                        });
                                    }
                                });
                                banner.setPageTransformer(Transformer.Default);
                            }
                        } else {
                            Toast.makeText(MainActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // msg.arg1 carries the load type from getArticleList: 1 resets to the first page
                // and replaces the list, 2 appends. pageNum only advances on a non-empty append.
                // Example: pageNum 1, pull up requests page 2; ten items make pageNum 2, while an
                // empty page shows NoMoreData and leaves it at 1, so the next pull asks for page 2
                // again.
                case 7:
                    try {
                        object = new JSONObject(result);
                        object = object.getJSONObject("data");
                        JSONArray array = object.getJSONArray("list");
                        if (msg.arg1 == 1) {
                            pageNum = 1;
                            articleBeanList.clear();
                        }
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                object = array.getJSONObject(i);
                                ArticleBean article = new ArticleBean();
                                article.setId(object.getString("id"));
                                article.setTitle(object.getString("title"));
                                article.setCountCollection(object.getInt("countCollection"));
                                article.setCountComment(object.getInt("countComment"));
                                article.setPublishUser(object.getString("publishUser"));
                                article.setPublishTime(object.getString("publishTime"));
                                article.setImgNum(object.getInt("imgNum"));
                                JSONArray imgs = object.getJSONArray("imgs");
                                if (imgs.length() > 0) {
                                    // Raw list of whatever values imgs holds; set only when there
                                    // is at least one image, so articles without images keep the
                                    // bean's default.
                                    List imgArr = new ArrayList<>();
                                    for (int k = 0; k < imgs.length(); k++) {
                                        imgArr.add(imgs.get(k));
                                    }
                                    article.setImgs(imgArr);
                                }
                                articleBeanList.add(article);
                            }
                            // A refresh builds a fresh adapter over the same list; an append only
                            // notifies, creating the adapter if no refresh has produced one yet.
                            if (msg.arg1 == 1) {
                                //初始化
                                article_adapter = new ArticleAdapter(MainActivity.this, articleBeanList, null);
                                lsv.setAdapter(article_adapter);
                            } else {
                                pageNum += 1;
                                if (article_adapter == null) {
                                    article_adapter = new ArticleAdapter(MainActivity.this, articleBeanList, null);
                                    lsv.setAdapter(article_adapter);
                                } else {
                                    article_adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            if (msg.arg1 == 1) {
                                Toast.makeText(MainActivity.this, R.string.NoData, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MainActivity.this, R.string.NoMoreData, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Result of checkSeniorCode. On success the home data loads and a confirmation
                // dialog names the code and the inviter's Name; a dialog already pending is left
                // as is. Confirming calls sureBindSeniorCode, and cancelling clears the field so a
                // later lookup can ask again.
                case 8:
                    //查询是否需要绑定
                    try {
                        //解析查询到用户的昵称
                        JSONObject bind_object = new JSONObject(result);
                        boolean is_ok = bind_object.getBoolean("success");
                        String error_msg = bind_object.getString("msg");
                        if (is_ok) {
                            initData();
                            //解析绑定用户信息 Data
                            user = bind_object.getJSONObject("data");
                            String nick_name = user.getString("Name");
                            if (dialog_bind == null) {
                                dialog_bind = new AlertDialog.Builder(MainActivity.this)
                                        .setTitle("提示")
                                        .setMessage(String.format("确定要绑定邀请码：%1$s吗?，邀请人为：%2$s", bind_code, nick_name))
                                        .setCancelable(false)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                sureBindSeniorCode(bind_code);
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog_bind.cancel();
                                                dialog_bind = null;
                                            }
                                        })
                                        .create();
                                dialog_bind.show();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, error_msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Result of sureBindSeniorCode: on success the code is stored as ShareCode, the
                // server's data text is shown and PersonalInformation opens; otherwise the server
                // msg is shown.
                case 9:
                    try {
                        JSONObject sureBind = new JSONObject(result);
                        boolean isSuc = sureBind.getBoolean("success");
                        String error_msg = sureBind.getString("msg");
                        if (isSuc) {
                            sp.edit().putString("ShareCode", bind_code).apply();
                            String msg_bind = sureBind.getString("data");
                            Toast.makeText(MainActivity.this, msg_bind, Toast.LENGTH_LONG).show();
                            startActivity(new Intent(MainActivity.this, PersonalInformation.class));
                        } else {
                            Toast.makeText(MainActivity.this, error_msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * RegCoin false or absent means the first-login coin has not been claimed, so the claim dialog
     * is offered; called from handler case 5 on each profile refresh.
     */
    private void checkFirstLogin() {
        boolean is_first_login = sp.getBoolean("RegCoin", false);
        if (!is_first_login) {
            showFisrtLoginDialog();
        }
    }

    /**
     * Ad carousel filled by handler case 6.
     */
    private XBanner banner;
    @ViewInject(click = "onClick", id = R.id.dvNotice)
    DragPointView dvNotice;
    @ViewInject(id = R.id.tvAdTitle)
    TextView tvAdTitle;
    @ViewInject(id = R.id.linear_PicIndexs)
    LinearLayout linear_PicIndex;
    /**
     * Progress dialog for checkInfo, created once and reused on later calls.
     */
    private CommProgressDialog load_dialog;
    private LinearLayout llCommission;
    /**
     * Network listener registered in onCreate and unregistered in onDestroy.
     */
    private Connectivities.ConnectivityChangeReceiver receiver;
    private TextView tvRule;//分享赚积分规则
    /**
     * Articles shown by lsv; handler case 7 fills it and onItemClick indexes it by row position.
     */
    List<ArticleBean> articleBeanList = new ArrayList<>();
    /**
     * Last page number that returned items; pull up asks for pageNum + 1.
     */
    private int pageNum = 1;
    /**
     * 1 for replace, 2 for append; passed through msg.arg1 to handler case 7.
     */
    private int load_type = 1;
    /**
     * Intent for BackstageService, built in initView and started by handler case 5 when a token
     * exists.
     */
    Intent it_service;
    private AlertDialog permission_dialog;

    /**
     * sp is opened and the menu views are bound here, before onResume first triggers
     * RefreshUserInfo, whose handler branches read both. openAPP then starts either the share-code
     * lookup or the page data load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("onCreate------");
        setContentView(R.layout.activity_main);
        sp = getSharedPreferences("USER", MODE_PRIVATE);
        initView();
        initSlidingMenu();
        openAPP();
        Permission_Setting();
        registerInternetListener();
    }

    /**
     * setIntent replaces what getIntent returns, so openAPP reads the new intent's data rather
     * than that of the intent the activity was first started with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("onNewIntent------");
        setIntent(intent);
        openAPP();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Offers to open notification settings when CommonFunction reports notifications as disabled;
     * declining just closes the dialog.
     */
    private void Permission_Setting() {
        if (!CommonFunction.isNotificationEnabled(this)) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("检测到您未开启通知栏权限，将无法接收通知消息，是否开启?")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            goToSetNotification();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
        if (!CommonFunction.isGrantExternalRW(this)) {
            return;
        }
    }

    /**
     * 打开固定权限的Settings页面，而不会去到默认的Settings页面
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestSettingCanDrawOverlays() {
        Toast.makeText(this, "请打开显示悬浮窗开关!", Toast.LENGTH_LONG).show();
        // On Android 8.0 and later the intent carries no package, so settings opens the general
        // overlay list; on 6.0 to 7.x the package: URI targets this app. Below 6.0 only the toast
        // appears. The result returns with REQUEST_OVERLAY, which the switch in onActivityResult
        // has no branch for.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O) {//8.0以上
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivityForResult(intent, REQUEST_OVERLAY);
        } else if (sdkInt >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_OVERLAY);
        }
    }

    /**
     * 判断app的打开
     */
    private void openAPP() {
        //获取来源intent,取到传来的参数
        Uri uri = getIntent().getData();
        // A launch URI with a shareCode query parameter starts the invitation lookup, and the home
        // data then loads from handler case 8 only when that lookup succeeds; any other launch
        // loads the data directly.
        if (uri != null) {
            bind_code = uri.getQueryParameter("shareCode");
            System.out.println("bind_code:" + bind_code);
            if (bind_code != null) {
                checkSeniorCode(bind_code);
            } else {
                initData();
            }
        } else {
            initData();
        }

    }


    @SuppressLint("NewApi")
    private void initView() {
        // The service intent is only built here; handler case 5 starts it once a token is known.
        it_service = new Intent(MainActivity.this, BackstageService.class);

        // Volley queue and cache that back imageLoader for the menu photo.
        RequestQueue volleyRequestQueue = Volley.newRequestQueue(this);
        imageLoader = new ImageLoader(volleyRequestQueue, new BitmapCache());
        findViewById(R.id.imgMore).setOnClickListener(this);
        lsv.setOnItemClickListener(this);
        // BOTH enables pull down and pull up, which land in onPullDownToRefresh and
        // onPullUpToRefresh.
        psv.setMode(PullToRefreshBase.Mode.BOTH);
        psv.setOnRefreshListener(this);
        // gv and lsv share onItemClick, which tells them apart by parent id.
        gv.setOnItemClickListener(this);
        dwtv = (TextView) findViewById(R.id.dwtv);
        banner = (XBanner) findViewById(R.id.banner_1);
        goBack = (ImageView) findViewById(R.id.img_go_back);
        dwtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, NavigationActivity.class);
                startActivity(intent);
            }
        });

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Inflates the side menu and binds the views that handler case 5 fills; the listed menu
     * entries route their taps to onClick.
     */
    private void initSlidingMenu() {
        View menuView = View.inflate(this, R.layout.slidingmenu_layout, null);
        cimgPhoto = (CircleImageView) menuView.findViewById(R.id.cimgPhoto);
        tvMenuName = (TextView) menuView.findViewById(R.id.tvMenuName);
        tvMenuLevel = (TextView) menuView.findViewById(R.id.tvMenuLevel);
        tvMenuScore = (TextView) menuView.findViewById(R.id.tvStudyScore);
        tvMenuGold = (TextView) menuView.findViewById(R.id.tvGold);
        tvMenuCommission = (TextView) menuView.findViewById(R.id.tvCommission);
        llCommission = (LinearLayout) menuView.findViewById(R.id.llCommission);
        llCommission.setOnClickListener(this);
        menuView.findViewById(R.id.tvAddCoin).setOnClickListener(this);
        menuView.findViewById(R.id.tvMyOrders).setOnClickListener(this);
        menuView.findViewById(R.id.tvMyCollect).setOnClickListener(this);
        menuView.findViewById(R.id.tvInfoModify).setOnClickListener(this);
        menuView.findViewById(R.id.tvFeedback).setOnClickListener(this);
        menuView.findViewById(R.id.tvSetup).setOnClickListener(this);
        menuView.findViewById(R.id.tvAboutUs).setOnClickListener(this);

        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMenu(menuView);//设置左侧View
        slidingMenu.setMode(0);
        slidingMenu.setSlidingEnabled(true);
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);//SlidingMenu划出时主页面显示的剩余宽度
        slidingMenu.setFadeDegree(0.35f);//SlidingMenu滑动时的渐变程度
        slidingMenu.attachToActivity(this, 1);//设置将SlidingMenu附着在哪个活动
    }

    /**
     * The anonymous receiver keeps its own dgInternet, so repeated disconnects show at most one
     * dialog and a reconnect closes it.
     */
    private void registerInternetListener() {
        receiver = new Connectivities.ConnectivityChangeReceiver() {
            AlertDialog dgInternet;

            @Override
            protected void onConnected() {
                System.out.println("网络重新连接");
                if (dgInternet != null && dgInternet.isShowing()) {
                    dgInternet.dismiss();
                }
            }

            @Override
            protected void onDisconnected() {
                System.out.println("网络断开");
                // A new dialog is built only when none is on screen.
                if (dgInternet == null || !dgInternet.isShowing()) {
                    AlertDialog.Builder dgBuilder = new AlertDialog.Builder(MainActivity.this);
                    dgBuilder
                            .setTitle("网络异常")
                            .setMessage("是否设置网络?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent it = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    startActivity(it);
                                }
                            })
                            .setNegativeButton("取消", null);
                    dgInternet = dgBuilder.create();
                    dgInternet.show();
                }
            }

            @Override
            protected void onWifiDisconnected() {
                System.out.println("WIFI断开");
            }

            @Override
            protected void onWifiConnected() {
                System.out.println("WIFI重连");
            }

            @Override
            protected void onGprsConnected() {
                System.out.println("GPRS重连");
            }
        };
        // Paired with unregisterReceiver in onDestroy.
        Connectivities.registerReceiver(this, receiver);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Refreshes the grid, then requests the first article page and the banner ads; called on a
        // plain launch, after a successful invitation lookup and after login.
        BindGridView();

        // Always reloads from page 1 and replaces the list, whatever the last pull action was.
        pageNum = 1;
        load_type = 1;
        getArticleList(pageNum, load_type);
        //获取轮播广告
        BindADImages();
    }

    /**
     * Grid labels come from the gridview_txts array; onItemClick maps positions 0 to 7 to screens,
     * so the array order must match those cases.
     */
    private void BindGridView() {
        AdGalleryAdapter galleryAdapter = new AdGalleryAdapter(MainActivity.this, getResources().getStringArray(R.array.gridview_txts));
        gv.setAdapter(galleryAdapter);
    }

    /**
     * 查询邀请码绑定信息
     */
    private void checkSeniorCode(String code) {
        // Posts the code to look up its owner. Only responses that
        // HttpClientInterceptor.interceptor accepts go on to handler case 8; BIND_LAST is the
        // value onActivityResult handles as case 3, where a result of 100 repeats this lookup.
        RequestParams params = new RequestParams();
        params.put("shareCode", code);

        System.out.println("shareCode:" + code + CommonFunction.getStringTimeByLong(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        FinalHttp.post(FinalApi.WatchBindSeniorInfo, params, new OKCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                System.out.println("params:" + params.toString());
            }

            @Override
            public void onSuccess(String body) {
                String result = new String(body);
                if (HttpClientInterceptor.interceptor(result, MainActivity.this, BIND_LAST)) {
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
     * 确认绑定邀请人
     */
    private void sureBindSeniorCode(String code) {
        // The response goes to handler case 9 without an interceptor check. onFinish clears
        // dialog_bind so the next lookup can build a new confirmation dialog.
        RequestParams params = new RequestParams();
        params.put("shareCode", code);
        FinalHttp.post(FinalApi.SureBindSenior, params, new OKCallBack<String>() {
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
                if (dialog_bind != null) {
                    dialog_bind = null;
                }
            }
        });
    }

    /**
     * 获取未查看消息数量
     */
    private void getMessage() {
        // Fetches the unread message count for handler case 2; RefreshUserInfo calls it from
        // onFinish, so it runs on each resume whatever the profile request returned.
        FinalHttp.post(FinalApi.MessageNumber, new OKCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                String result = new String(body);
                System.out.println("消息：" + result);
                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 检查更新
     */
    private void CheckUpdate() {
        // onStart must assign dgUpdate before starting timer, because the timer's ticks show that
        // dialog; the result goes to handler case 3 and onFinish closes the dialog.
        FinalHttp.post(FinalApi.VersionUpdate, new OKCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                dgUpdate = CommonFunction.createLoadingDialog(MainActivity.this, "检查更新中...");
                timer.start();
            }

            @Override
            public void onSuccess(String body) {
                String result = new String(body);
                System.out.println(result);
                Message msg = new Message();
                msg.what = 3;
                msg.obj = result;
                mHandler.sendMessage(msg);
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

    Dialog dgUpdate;

    /**
     * Runs for 2000 ms with 1000 ms ticks: each tick shows dgUpdate and onFinish at about 2000 ms
     * dismisses it, so it needs dgUpdate assigned before start.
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
     * 轮播广告
     */
    private void BindADImages() {
        // Requests the carousel ads with a fixed folderId, the same one getArticleList sends; the
        // response goes to handler case 6 with no interceptor check, and a failed request shows
        // InterNet_Error.
        RequestParams params = new RequestParams();
        params.put("folderId", "10000011111222223333344444555552");
        FinalHttp.post(FinalApi.Home_ADImages, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                String result = new String(body);
                System.out.println("轮播图：" + result);
                Message msg = new Message();
                msg.obj = result;
                msg.what = 6;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(MainActivity.this, R.string.InterNet_Error, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 获取文章列表
     */
    private void getArticleList(final int pageNumber, final int type) {
        // Requests one page of ten articles. The load type rides in msg.arg1 so handler case 7
        // knows whether to replace or append, and onFinish ends the pull-to-refresh animation.
        RequestParams params = new RequestParams();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 10);
        params.put("folderId", "10000011111222223333344444555552");
        FinalHttp.post(FinalApi.ArticleList, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                String result = new String(body);
                // Only responses that HttpClientInterceptor.interceptor accepts are parsed.
                if (HttpClientInterceptor.interceptor(result, MainActivity.this, 1)) {
                    Message msg = new Message();
                    msg.what = 7;
                    msg.arg1 = type;
                    msg.obj = result;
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
                psv.onRefreshComplete();
            }
        });
    }

    /**
     * For request code 1, an empty result, as when the request is interrupted, or a first result
     * that is not granted counts as denied. The settings dialog is built once and never reset, so
     * it appears only on the first denial during this activity's life.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            //当请求码是1时，这个界面的所有权限中，返回码是PERMISSION_DENIED的权限就作一下处理
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //当手动关闭权限时
                if (permission_dialog == null) {
                    permission_dialog = new AlertDialog.Builder(this).setTitle("提示")
                            .setMessage("需要开启权限后才能使用")
                            .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = CommonFunction.getAppDetailSettingIntent(MainActivity.this);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", null).create();
                    permission_dialog.show();
                }
            }
        }
    }

    /**
     * Resets to page 1 in replace mode.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageNum = 1;
        load_type = 1;
        getArticleList(pageNum, load_type);
    }

    /**
     * Asks for the page after pageNum; pageNum itself only moves when handler case 7 gets items
     * back.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        load_type = 2;
        getArticleList(pageNum + 1, load_type);
    }

    /**
     * Routes a banner tap by the ad's type: 0 to 4 open fixed screens, 5 opens ArticleDetails with
     * the ad id, 6 opens WvDetail on linkUrl, and other types do nothing. position must be a valid
     * index into data.
     */
    @Override
    public void setItemClick(int position) {
        if (data != null) {
            //处理点击轮播广告事件
            switch (data.get(position).getType()) {
                case 0:
                    //热身
                    startActivity(new Intent(MainActivity.this, Preheat.class));
                    break;
                case 1:
                    //练习
                    startActivity(new Intent(MainActivity.this, Practice.class));
                    break;
                case 2:
                    //配对
                    startActivity(new Intent(MainActivity.this, Matching.class));
                    break;
                case 3:
                    //难度闯关
                    startActivity(new Intent(MainActivity.this, TestListActivity.class));
                    break;
                case 4:
                    //考试评级
                    startActivity(new Intent(MainActivity.this, ExamActivity.class));
                    break;
                case 5:
                    //广告详情
                    Intent detail = new Intent(MainActivity.this, ArticleDetails.class);
                    // ArticleDetails gets the id as a String, matching what the article list
                    // passes.
                    detail.putExtra("id", String.valueOf(data.get(position).getId()));
                    startActivity(detail);
                    break;
                case 6:
                    //外链
                    Intent wv = new Intent(MainActivity.this, WvDetail.class);
                    wv.putExtra("url", data.get(position).getLinkUrl());
                    startActivity(wv);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returning false while pop is showing drops every touch before it reaches any view of this
     * activity.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pop != null && pop.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Refreshes the profile every time the screen returns, which also refreshes the unread badge
     * through getMessage.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RefreshUserInfo();
    }

    /**
     * Unregisters the receiver and closes pop before super.onDestroy, so neither outlives the
     * activity.
     */
    @Override
    protected void onDestroy() {
        Connectivities.unregisterReceiver(this, receiver);
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Single click handler for the main layout, the side menu and the coin dialog, keyed by view
     * id.
     */
    @Override
    @TargetApi(19)
    public void onClick(View v) {
        switch (v.getId()) {
            // The notice badge and the more icon open the same NoticeActivity.
            case R.id.dvNotice:
                Intent it_dv = new Intent(this, NoticeActivity.class);
                startActivity(it_dv);
                break;
            case R.id.imgMore:
                Intent it_more = new Intent(this, NoticeActivity.class);
                startActivity(it_more);
                break;
            case R.id.llCommission:
                Intent comm = new Intent(this, CommissionRecord.class);
                startActivity(comm);
                break;
            case R.id.tvAddCoin:
                Intent it_coin = new Intent(this, CoinRecord.class);
                startActivity(it_coin);
                break;
            case R.id.tvMyOrders:
                startActivity(new Intent(this, OrderListActivity.class));
                break;
            case R.id.tvHome_Achievement:
            case R.id.tvAchievement:
                Intent it_achievement = new Intent(this, Achievement.class);
                startActivity(it_achievement);
                break;
            // Started for result with TO_COLLECT so the article list reloads from page 1 on
            // return.
            case R.id.tvMyCollect:
                startActivityForResult(new Intent(this, CollectListActivity.class), TO_COLLECT);
                break;
            case R.id.tvInfoModify:
                Intent it_personal = new Intent(this, PersonalInformation.class);
                startActivity(it_personal);
                break;
            case R.id.tvFeedback:
                Intent it_feedback = new Intent(this, Feedback.class);
                startActivity(it_feedback);
                break;
            // This activity finishes after opening SetUp.
            case R.id.tvSetup:
                Intent it_setup = new Intent(this, SetUp.class);
                startActivity(it_setup);
                finish();
                break;
            case R.id.tvAboutUs:
                Intent it_aboutus = new Intent(this, AboutUs.class);
                startActivity(it_aboutus);
                break;
            // imgSure lives in the first-login coin dialog: it closes the dialog and then claims
            // the coin.
            case R.id.imgSure:
                if (coin_dialog != null) {
                    coin_dialog.dismiss();
                }
                getFirstCoin();
                break;
        }
    }

    /**
     * Current first-login dialog; kept so a second one is not stacked and so imgSure can close it.
     */
    Dialog coin_dialog;

    /**
     * 弹出即时登录领取金币
     */
    private void showFisrtLoginDialog() {
        // Handler case 5 runs on every resume, so an already visible dialog is kept rather than
        // stacked. The dialog cannot be cancelled, leaving imgSure as its way out.
        if (coin_dialog != null && coin_dialog.isShowing()) {
            return;
        }
        View layout = View.inflate(this, R.layout.first_login_getcoin, null);
        layout.findViewById(R.id.imgSure).setOnClickListener(this);
        coin_dialog = new Dialog(this, R.style.CumstomDialog);
        coin_dialog.setContentView(layout);
        coin_dialog.setCancelable(false);
        coin_dialog.show();
    }

    /**
     * 领取首次登录金币
     */
    private void getFirstCoin() {
        // Claims the coin. When interceptor_nologin accepts the response, a success flag sets
        // RegCoin so checkFirstLogin stops offering the dialog, and the server msg is shown either
        // way; otherwise the user is marked not logged in. The next profile refresh overwrites
        // RegCoin with the server's reg_coin.
        FinalHttp.post(FinalApi.getFirstLoginCoin, new OKCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                String msg = new String(body);
                if (HttpClientInterceptor.interceptor_nologin(msg, MainActivity.this, 1)) {
                    try {
                        JSONObject object = new JSONObject(msg);
                        boolean isOk = object.getBoolean("success");
                        String error = object.getString("msg");
                        if (isOk) {
                            sp.edit().putBoolean("RegCoin", true).apply();

                        }
                        Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
                        // data is read after the toast, so a response without it still shows the
                        // message before the catch.
                        Log.d(TAG, object.getString("data"));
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
     * Grid taps map position to a screen. Answer pairing (2) and exam rating (5) are gated on the
     * stored Position: 3 or 4 asks the server through checkInfo, 1 or 2 reports that the review is
     * in progress, and anything else, including a missing value read as 0, asks the user to
     * complete their details. Example: Position 2 on grid position 5 shows the review dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gfsv:
                switch (position) {
                    case 0:
                        //热身
                        startActivity(new Intent(MainActivity.this, Preheat.class));
                        break;
                    case 1:
                        //难度闯关
                        startActivity(new Intent(MainActivity.this, CheckpointDifficulty.class));
                        break;
                    case 2:
                        //答案配对
                        if (sp.getInt("Position", 0) == 3 || sp.getInt("Position", 0) == 4) {
                            checkInfo(TestListActivity.class);
                        } else if (sp.getInt("Position", 0) == 1 || sp.getInt("Position", 0) == 2) {
                            //信息审核中
                            showDialogExamine("信息审核中，请耐心等待。");
                        } else {
                            //显示对话框
                            showDialogNoCompleteInfo("信息未完善，先去完善您的真实姓名，身份，资质证明吧！");
                        }
                        break;
                    case 3:
                        //错题练习
                        startActivity(new Intent(MainActivity.this, WrongQuestionPractice.class));
                        break;
                    case 4:
                        //视频课程
                        startActivity(new Intent(MainActivity.this, VideoCurriculumActivity.class));
                        break;
                    case 5:
                        //考试评级
                        if (sp.getInt("Position", 0) == 3 || sp.getInt("Position", 0) == 4) {
                            checkInfo(CheckExamDifficult.class);
                        } else if (sp.getInt("Position", 0) == 1 || sp.getInt("Position", 0) == 2) {
                            showDialogExamine("信息审核中，请耐心等待。");
                        } else {
                            //显示对话框
                            showDialogNoCompleteInfo("信息未完善，先去完善您的真实姓名，身份，资质证明吧！");
                        }
                        break;
                    case 6:
                        //等级证书
                        startActivity(new Intent(MainActivity.this, CertificateList.class));
                        break;
                    case 7:
                        //我的足迹
                        startActivity(new Intent(MainActivity.this, FootprintActivity.class));
                        break;
                    default:
                        break;
                }
                break;
            // Article rows index articleBeanList directly, the same list the adapter renders.
            case R.id.lsv:
                Intent detail = new Intent(this, ArticleDetails.class);
                detail.putExtra("id", articleBeanList.get(position).getId());
                startActivity(detail);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the profile. Accepted responses go to handler case 4; rejected ones mark IsLogin
     * false and redraw the menu through case 5; a failed request marks IsLogin false and opens
     * LoginActivity for TIMEOUT_TO_LOGIN, whose return reloads data if a token then exists.
     * onFinish then asks for the unread count.
     */
    private void RefreshUserInfo() {
        FinalHttp.post(FinalApi.GetUserId, new OKCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                String result = new String(body);
                if (HttpClientInterceptor.interceptor_nologin(result, MainActivity.this, 1)) {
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
                //重新登录
                Intent it_to_login = new Intent(MainActivity.this, LoginActivity.class);
                startActivityForResult(it_to_login, TIMEOUT_TO_LOGIN);
                overridePendingTransition(R.anim.login_in, R.anim.keep_state);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getMessage();
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the whole window's alpha through its layout params; setAttributes is what
        // applies the new value.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Dispatches on request code: 1 after login reloads data when a token exists, 2 with result 3
     * marks logout and reopens login under request 1, 3 with result 100 repeats the invitation
     * lookup and reloads, and 4 reloads the first article page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                //登录
                if (!TextUtils.isEmpty(sp.getString("newToken", ""))) {
                    initData();
                }
                break;
            case 2:
                //登出
                if (resultCode == 3) {
                    isLogOut = true;
                    // Uses request code 1 so the login result comes back through the login branch
                    // above.
                    startActivityForResult(new Intent(this, LoginActivity.class), 1);
                }

                break;
            case 3:
                if (resultCode == 100) {
                    System.out.println("走了这里");
                    checkSeniorCode(bind_code);
                    initData();
                }
                break;
            case 4:
                //收藏
                load_type = 1;
                getArticleList(1, load_type);
                break;
            default:
                break;
        }
        // Checked after the switch, so any screen started for result can close this one by
        // returning 101, whatever request started it.
        if (resultCode == 101) {
            finish();
        }
    }

    /**
     * 检查用户信息是否完成
     * false:未完成，true：完成
     */
    private void checkInfo(final Class<?> classType) {
        // Asks the server whether the user's details are complete; only a success response starts
        // classType, otherwise the server message is shown. A single progress dialog is created
        // lazily, shown in onStart and dismissed in onFinish.
        FinalHttp.post(FinalApi.checkInfo, new OKCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                if (load_dialog == null) {
                    load_dialog = CommProgressDialog.createDialog(MainActivity.this, R.drawable.frame);
                }
                load_dialog.setMessage("加载中...");
                load_dialog.show();
            }

            @Override
            public void onSuccess(String body) {
                String result = new String(body);
                try {
                    JSONObject object = new JSONObject(result);
                    boolean is_ok = object.getBoolean("success");
                    if (is_ok) {
                        startActivity(new Intent(MainActivity.this, classType));
                    } else {
                        String payResponse = object.getString("msg");
                        Toast.makeText(MainActivity.this, payResponse, Toast.LENGTH_SHORT).show();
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
                if (load_dialog != null) {
                    load_dialog.dismiss();
                }
            }
        });
    }

    private void showDialogNoCompleteInfo(String message) {
        // Cancel has an empty listener; the positive button opens PersonalInformation so the user
        // can complete their details.
        new MyAlertDialog(MainActivity.this).builder()
                .setMsg(message)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("去完善", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PersonalInformation.class));
            }
        }).show();
    }

    private void showDialogExamine(String message) {
        // Informational dialog with a single black button whose listener is empty.
        new MyAlertDialog(MainActivity.this).builder()
                .setTitle("提示")
                .setMsg(message)
                .setNegativeButton("好的", R.color.black, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * 跳转到通道权限设置页面
     */
    private void goToSetNotification() {
        // Opens this app's details page in system settings, addressed by a package-scheme URI
        // built from the package name; both branches build the same intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            startActivity(new Intent().setAction(SETTINGS_ACTION)
                    .setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null)));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent();
            intent.setAction(SETTINGS_ACTION)
                    .setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
            startActivity(intent);

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
