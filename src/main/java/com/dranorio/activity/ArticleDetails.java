/*
 * Shows one article, chosen by the "id" intent extra: its title, author, time and a list of
 * content blocks, plus a collect toggle and a link to its comments. onCreate reads the saved
 * token, binds the views, then sends two separate posts. isCollection sets the isCollectionArticle
 * flag and the icon from the server, and getDetail fills the header texts and the list. Each
 * accepted tap on the icon runs collectionArticle, which flips that same flag and icon, so all
 * three methods share isCollectionArticle and imgCollection.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.adapter.ArticleDetailsAdapter;
import com.dranorio.bean.ArticleDeatilBean;
import com.dranorio.customview.CollectionAlertDialog;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.dwebview.FlyDWebView;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetails extends FinalActivity {


    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvPublishUser;
    private RecyclerView recyclerView;
    /**
     * Content blocks parsed from the detail reply; getDetail appends to it and never clears it.
     */
    private ArrayList<ArticleDeatilBean> list;
    private ArticleDetailsAdapter adapter;
    private LinearLayout ll;
    private int commentType = 1;
    private PullToRefreshScrollView psv;
    private ImageView imgCollection;
    private String objId;
    /**
     * Mirrors the server's collected state. isCollection sets it, and collectionArticle flips it
     * on each accepted reply; it reads false until isCollection answers.
     */
    private boolean isCollectionArticle = false;
    private String authToken;
    private SharedPreferences sharedPreferences;
    /**
     * Null until the first accepted collect tap; each later accepted tap replaces it with a new
     * dialog.
     */
    private CollectionAlertDialog collectionDialog;
    private int windowHeight;
    private int windowWidth;
    private FlyDWebView webView;

    @ViewInject(id = R.id.ct)
    CustomTitleBar ct;


    @ViewInject(id = R.id.wv)
    WebView wv;

    /**
     * Bound to the same view id as ct, so both fields point at one title bar; the click listener
     * set on it in initView dismisses the collect dialog.
     */
    @ViewInject(id = R.id.ct)
    CustomTitleBar dialogCt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail);
        sharedPreferences = getSharedPreferences("USER", MODE_PRIVATE);
        // Token saved under "newToken" in the private "USER" preferences; empty when nothing is
        // stored.
        authToken = sharedPreferences.getString("newToken", "");
        // initView runs first because the replies use the adapter and views it binds; objId is
        // read before the two posts that send it.
        initView();
        objId = getIntent().getStringExtra("id");
        isCollection();
        getDetail(objId);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.article_details_title_textview);

        tvTime = (TextView) findViewById(R.id.article_details_time_textview);

        tvPublishUser = (TextView) findViewById(R.id.article_details_publish_user_text);

        recyclerView = (RecyclerView) findViewById(R.id.article_details_recyclerview);

        imgCollection = (ImageView) findViewById(R.id.article_detail_collection_imageview);
        psv = (PullToRefreshScrollView) findViewById(R.id.psv);
        ll = (LinearLayout) findViewById(R.id.article_details_ll);
        webView = (FlyDWebView) findViewById(R.id.webview);
        // Created here but attached to the list only in getDetail, and only when the reply has
        // content blocks.
        adapter = new ArticleDetailsAdapter(this);
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        list = new ArrayList<>();
        // Turns off vertical scrolling in the list itself, so its rows never scroll inside the
        // recycler.
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the comment screen for the same article, passing objId under "id", the key
                // ArticleDetailsCommentActivity reads.
                Intent intent = new Intent(ArticleDetails.this, ArticleDetailsCommentActivity.class);
                intent.putExtra("id", objId);
                startActivity(intent);

            }
        });

        imgCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectionArticle();
            }
        });

        dialogCt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消 按钮
                if (collectionDialog != null)
                    collectionDialog.dismiss();
            }
        });

    }

    private void getDetail(String articleId) {
        RequestParams params = new RequestParams();
        params.put("id", articleId);
        // Parsing runs only when HttpClientInterceptor.interceptor returns true; a false result
        // leaves the header and list untouched.
        FinalHttp.post(FinalApi.DetailArticle, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                String resonseString = new String(response);
                if (HttpClientInterceptor.interceptor(resonseString, ArticleDetails.this, 1)) {

                    try {
                        // A missing key (data, title, publishUser, publishTime, contents, or id,
                        // type or value in a block) throws JSONException, which is logged and
                        // skips every later step, including the header texts.
                        JSONObject jsonObject = new JSONObject(resonseString).getJSONObject("data");
                        String title = jsonObject.getString("title");
                        String publishUser = jsonObject.getString("publishUser");
                        String publishTime = jsonObject.getString("publishTime");
                        JSONArray jsonArray = jsonObject.getJSONArray("contents");
                        // An empty contents array skips attaching the adapter but still fills the
                        // header.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ArticleDeatilBean bean = new ArticleDeatilBean();
                                bean.setId(jsonArray.getJSONObject(i).getInt("id"));
                                bean.setType(jsonArray.getJSONObject(i).getString("type"));
                                bean.setValue(jsonArray.getJSONObject(i).getString("value"));
                                list.add(bean);
                            }
                            adapter.setList(list);
                            recyclerView.setAdapter(adapter);
                            initData();
                        }
                        // Wraps the title in 《》 book-title marks, so Spring becomes 《Spring》.
                        tvTitle.setText("《"+title+"》");
                        tvTime.setText(publishTime);
                        tvPublishUser.setText(publishUser);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged and the screen stays as laid out.
                e.printStackTrace();
            }
        });
    }


    /**
     * Asks whether this article is already collected. The boolean "data" in the reply sets the
     * flag and picks which icon Glide draws. A network failure is ignored, which leaves the flag
     * false and the icon as laid out.
     */
    public void isCollection(){
        RequestParams params = new RequestParams();
        params.put("id",objId);
        FinalHttp.post(FinalApi.ArticlesCollection, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    isCollectionArticle = jsonObject.getBoolean("data");
                    // The application context, as the screen may be gone when the reply arrives.
                    if(isCollectionArticle){
                        Glide.with(getApplicationContext()).load(R.drawable.article_detaile_collection).into(imgCollection);
                    }else{
                        Glide.with(getApplicationContext()).load(R.drawable.article_detaile_not_collection).into(imgCollection);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });

    }
    /**
     * Sends the same request whether collecting or uncollecting. When the server accepts it, the
     * icon and flag are flipped locally, so the flag must already match the server state, and
     * collectionDialog shows the outcome until the title bar is tapped. Otherwise nothing changes.
     */
    public void collectionArticle() {

        RequestParams params = new RequestParams();
        // Sent under "articleId", unlike the "id" key used by the other two posts.
        params.put("articleId",objId);
        FinalHttp.post(FinalApi.CollectionArticle, params, new OKCallBack() {
            @Override
            public void onSuccess(Object response) {
                // A refused collect (an expired login, an article gone) changes nothing and says why.
                try {
                    // The raw OKCallBack hands over an Object, so it is turned into text before
                    // parsing.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    if (!jsonObject.getBoolean("success")) {
                        Toast.makeText(ArticleDetails.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ArticleDetails.this, R.string.Server_Error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A screen left before the reply shows neither icon nor dialog.
                if (isFinishing()) return;

                // With the flag true before the tap, the accepted reply switches to the
                // not-collected icon and sets the flag to false; with false, the reverse happens.
                if(isCollectionArticle){
                    Glide.with(ArticleDetails.this).load(R.drawable.article_detaile_not_collection).into(imgCollection);
                    isCollectionArticle = false;
                }else{
                    Glide.with(ArticleDetails.this).load(R.drawable.article_detaile_collection).into(imgCollection);
                    isCollectionArticle = true;
                }
                // The message follows the new flag: true shows the collected text, false shows the
                // cancelled text.
                collectionDialog = new CollectionAlertDialog(ArticleDetails.this, isCollectionArticle ? "收藏成功" : "已取消收藏");
                collectionDialog.show();

            }

            // A network failure changes neither the flag nor the icon, and shows no message.
            @Override
            public void onFailure(Call call, IOException e) {

            }
        });


    }

    public void initData() {
    }


}
