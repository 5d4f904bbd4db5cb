/*
 * Shows the comments of one article inside a FlyDWebView. onCreate binds the views, reads the
 * article id from the "id" extra, loads the app page and wires the back button. Once the page
 * finishes loading, the code calls the page's "comment.list" handler with the id and the comment
 * type, and ignores what the handler returns.
 */
package com.dranorio.activity;

import android.os.Bundle;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.dwebview.FlyDWebView;
import com.dranorio.dwebview.OnReturnValue;
import com.dranorio.okhttp.Catans;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.tsz.afinal.FinalActivity;

/**
 * Description:  文章详情页评论界面
 */
public class ArticleDetailsCommentActivity extends FinalActivity {

    private CustomTitleBar ct;
    private FlyDWebView webView;
    private String objId;
    /**
     * 文章固定评论type为1
     */
    private int commentType = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details_comment);


        // initView must run before initData, which uses webView; objId is set before the
        // page-finished callback can read it.
        initView();
        initData();
        initClick();
    }

    private void initView() {
        ct = (CustomTitleBar) findViewById(R.id.ct);
        webView = (FlyDWebView) findViewById(R.id.flywebview);
    }

    private void initData() {
        objId = getIntent().getStringExtra("id");
        initWebView();
    }

    private void initClick() {
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    public void initWebView() {
        webView.loadUrl(Catans.HOST + "/api/app");
        // The client is set just after loadUrl starts. onPageFinished runs each time a page
        // finishes in this view, so any later navigation repeats the comment.list call.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.callHandler("comment.list",new Object[]{objId,commentType} , new OnReturnValue<String>() {
                    @Override
                    public void onValue(String o) {

                    }
                });
            }
        });

    }

}
