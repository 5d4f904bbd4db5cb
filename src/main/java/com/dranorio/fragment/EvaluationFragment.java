/*
 * Hosts the exam web pages in a FlyDWebView and links them to sharing and a native back button.
 * initData loads HOST/api/app with the exam bridge object and, after each page load, calls the
 * page's exam.list handler with the stored user id. EventBus events with id 0 set the back
 * button's visibility. For a non-zero id, the event's examId and isShared are recorded and, when
 * the flag is set, the share dialog opens. When sharing completes, onComplete reloads the page and
 * passes examId and isShared to exam.result instead. The EventBus registration lasts until
 * onDestroy.
 */
package com.dranorio.fragment;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dranorio.R;
import com.dranorio.bean.EventBusBean;
import com.dranorio.customview.dwebview.video.EvaluationApi;
import com.dranorio.dwebview.FlyDWebView;
import com.dranorio.dwebview.OnReturnValue;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.onekeyshare.OnekeyShare;
import com.gyf.barlibrary.ImmersionBar;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvaluationFragment extends Fragment implements PlatformActionListener {

    private View view;
    private FlyDWebView webView;
    private SharedPreferences sp;
    private ImageView goBack;
    /**
     * Set from each event, and read later by onComplete when it calls exam.result.
     */
    private int examId;
    /**
     * Boxed, and null until the first event with a non-zero id.
     */
    private Boolean isShared;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImmersionBar.with(getActivity())
                .init();
        view = inflater.inflate(R.layout.evaluation_fragment_layout, container, false);
        initView();
        initData();
        initClick();
        // The check keeps a recreated view from registering the same instance twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initClick() {
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    WebBackForwardList historyList = webView.copyBackForwardList();
                    int index = historyList.getCurrentIndex();
                    // The history index decides the step. At 3 or more it simply goes back. At
                    // exactly 2 it hides the button, then goes back to index 1. Below 2 nothing
                    // happens.
                    if (historyList.getCurrentIndex() > 2) {
                        String url = historyList.getItemAtIndex(historyList.getCurrentIndex() - 1)
                                .getUrl();
                        webView.goBack();
                    } else if (index == 2) {
                        goBack.setVisibility(View.GONE);
                        webView.goBack();
                        return;
                    }
                }
            }
        });
    }

    private void initView() {
        webView = (FlyDWebView) view.findViewById(R.id.flywebview);

        goBack = (ImageView) view.findViewById(R.id.goback);


        // initData installs another WebViewClient afterwards for the page-finished hook.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }
        });
    }

    public void initData() {
        sp = getActivity().getSharedPreferences("USER", 0);
        String newToken = sp.getString("newToken", "");
        // Read once into a final local so the page-finished callback can send it.
        final long user_id = sp.getLong("User_Id", 0);
        webView.addJavascriptObject(new EvaluationApi(), "exam");
        // The URL is built on Catans.HOST, so FlyDWebView.loadUrl sees the same scheme, host and
        // port and attaches the Authorization header.
        webView.loadUrl(Catans.HOST+"/api/app");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs on every finished page load, so each navigation calls exam.list again.
                webView.callHandler("exam.list", new Object[]{user_id}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(EventBusBean detailBean) {
        examId = detailBean.getId();
        // An id of 0 only updates the back button: it is hidden on pages under api/app and shown
        // elsewhere.
        if (examId == 0) {
            if (webView.getUrl().contains("api/app")) {
                goBack.setVisibility(View.GONE);
            } else {
                goBack.setVisibility(View.VISIBLE);
            }
        } else {
            isShared = detailBean.getB();
            if (detailBean.getB()) {
                // Sharing runs only when the event's flag is true; a false flag is just recorded
                // in isShared.
                MobSDK.init(getActivity());
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                // title标题，微信、QQ和QQ空间等平台使用
                oks.setTitle(getString(R.string.app_name));
                //titleUrl QQ和QQ空间跳转链接
                oks.setTitleUrl(FinalApi.ShareMatchUrl + "?userId=" + sp.getLong("User_Id", 0));
                //text是分享文本，所有平台都需要这个字段
                int position = sp.getInt("Position", 0);
                // The stored Position picks the share text; any value other than 3, including the
                // default 0, gets the student text.
                if (position == 3) {//老师
                    oks.setText(getResources().getString(R.string.share_from_teacher));
                } else {
                    oks.setText(getResources().getString(R.string.share_from_student));
                }
                String imageUrl = getResourcesUri(R.drawable.share_logo);
                oks.setUrl(FinalApi.ShareMatchUrl + "?userId=" + sp.getLong("User_Id", 0));
                //site是分享此内容的网站名称，仅在QZone分享时使用
                oks.setSite(getString(R.string.app_name));
                //siteUrl是分享此内容的网站地址，仅在QZone分享时使用
                oks.setSiteUrl(FinalApi.ShareMatchUrl + "?userId=" + sp.getLong("User_Id", 0));
                // 执行图文分享
                oks.setCallback(this);
                oks.show(getActivity());

            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unregistering in onDestroy matches the single registration kept across view rebuilds.
        ImmersionBar.with(getActivity()).destroy();
        super.onDestroy();
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        // Reloads the app page with a client that reports this exam's result, using examId and
        // isShared from the last event.
        webView.addJavascriptObject(new EvaluationApi(), "exam");
        webView.loadUrl(Catans.HOST+"/api/app");
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.callHandler("exam.result", new Object[]{examId, isShared}, new OnReturnValue<String>() {
                    @Override
                    public void onValue(String retValue) {
                    }
                });
            }
        });
    }


    @Override
    public void onCancel(Platform arg0, int arg1) {
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
    }

    private String getResourcesUri(@DrawableRes int id) {
        Resources resources = getResources();
        String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" +
                resources.getResourcePackageName(id) +
                "/" +
                resources.getResourceTypeName(id) +
                "/" +
                resources.getResourceEntryName(id);
        return uriPath;
    }
}
