/*
 * Shows the detail page of one reservation, identified by the integer "id" extra. onCreate binds
 * the views, sizes the cover and posts reserveId to the detail endpoint. On success the response
 * fills the cover, avatar, texts and content list, and the price is stored in a field. A tap on
 * the buy bar passes that price and the id to PaymentActivity. The share button builds a share
 * whose links carry the user id read from the "USER" preferences.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranorio.R;
import com.dranorio.adapter.PreListDetailAdapter;
import com.dranorio.bean.PreListDetailBean;
import com.dranorio.customview.CircleImageView;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.onekeyshare.OnekeyShare;
import com.mob.MobSDK;

import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

public class PreListDetailActivity extends FinalActivity {

    private RecyclerView recyclerView;
    private ImageView imgCover;
    private TextView tvTitle;
    private TextView tvName;
    private CircleImageView imgTop;
    private TextView tvBuyNumber;
    private TextView tvTime;
    private ImageView imgShare;
    private LinearLayout llBuy;
    private CustomTitleBar ct;
    private TextView tvMoney;
    private TextView tvBuy;
    private int id;
    private int price;
    private int buyId;
    private SharedPreferences sp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_list_detail);
        // The same "USER" preferences are read again in the share handler for "User_Id" and
        // "Position".
        sp = this.getSharedPreferences("USER", MODE_PRIVATE);
        // When the extra is missing the id is 0, and that 0 is both posted as reserveId and
        // forwarded to the payment screen.
        id = getIntent().getIntExtra("id", 0);
        initView();
        initData();
        initClick();
    }

    public void initView() {
        imgCover = (ImageView) findViewById(R.id.img_cover);
        imgTop = (CircleImageView) findViewById(R.id.img_top);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBuyNumber = (TextView) findViewById(R.id.tv_buy_number);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvTime = (TextView) findViewById(R.id.tv_time);
        imgShare = (ImageView) findViewById(R.id.img_share);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        ct = (CustomTitleBar) findViewById(R.id.ct);
        llBuy = (LinearLayout) findViewById(R.id.ll_buy);
        tvBuy = (TextView) findViewById(R.id.tv_buy);

        // The default layout params are overridden so each content row fills the list's width
        // while its height wraps its content.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);


        WindowManager mWindowManager = (WindowManager) this.getSystemService("window");
// 获取屏幕宽度
        int height = mWindowManager.getDefaultDisplay().getWidth();

// 封面高度为屏幕宽度的一半
        imgCover.getLayoutParams().height = (height / 2);
    }

    public void initData() {


        getPreListDetail();
    }

    public void initClick() {

        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {

                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The share SDK is initialised on every tap, right before the share is built, so
                // it is ready before show is called.
                MobSDK.init(PreListDetailActivity.this);
                OnekeyShare oks = new OnekeyShare();
//关闭sso授权
                oks.disableSSOWhenAuthorize();
// title标题
                oks.setTitle(getString(R.string.app_name));
// titleUrl是标题的网络链接
                oks.setTitleUrl(FinalApi.ShareMatchUrl + "?userId=" + sp.getLong("User_Id", 0));
// text是分享文本
                if (sp.getInt("Position", 0) == 3) {
                    oks.setText(getResources().getString(R.string.share_invitation_code));
                } else {
                    oks.setText(getResources().getString(R.string.share_invitation_code));
                }

// url是分享链接
                oks.setUrl(FinalApi.ShareMatchUrl + "?userId=" + sp.getLong("User_Id", 0));
// site是分享此内容的网站名称
                oks.setSite(getString(R.string.app_name));
// siteUrl是分享此内容的网站地址
                oks.setSiteUrl(FinalApi.ShareMatchUrl + "?userId=" + sp.getLong("User_Id", 0));
// 启动分享GUI
                oks.show(PreListDetailActivity.this);
            }
        });


        llBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id goes out as a String extra and the price as an int. The price is whatever
                // the last successful response set, which is 0 before any response arrives.
                Intent intent = new Intent(PreListDetailActivity.this, PaymentActivity.class);
                intent.putExtra("id", "" + id);
                intent.putExtra("price", price);
                startActivity(intent);

            }
        });


    }

    public void getPreListDetail() {

        RequestParams requestParams = new RequestParams();
        // The detail endpoint takes the reservation id under the key "reserveId".
        requestParams.put("reserveId", id);

        FinalHttp.post(FinalApi.getPreListDetail, requestParams, new OKCallBack<PreListDetailBean>() {
            @Override
            public void onSuccess(PreListDetailBean result) {


                // The cover loads the image value as returned, with no placeholder options. The
                // avatar below is prefixed with Catans.HOST and falls back to default_point2 while
                // loading, on a null source or on error.
                String url = result.getData().getImage();

                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.default_point2)
                        .fallback(R.drawable.default_point2)
                        .error(R.drawable.default_point2);
                // Glide is given the application context, so these loads follow the application's
                // lifecycle rather than this activity's.
                Glide.with(getApplicationContext())
                        .load(url)
                        .into(imgCover);

                Glide.with(getApplicationContext())
                        .load(Catans.HOST + result.getData().getPhoto())
                        .apply(options)
                        .into(imgTop);


                buyId = result.getData().getId();


                tvName.setText(result.getData().getRealName());
                tvTitle.setText(result.getData().getTitle());
                tvBuyNumber.setText("" + +result.getData().getReserve_num());
                tvTime.setText(result.getData().getInsert_time());
                // The price is kept for the buy tap and shown with a currency suffix, so 30
                // becomes "30元".
                price = result.getData().getPrice();
                tvMoney.setText(price + "元");


                // When isReserve is 1, the bar reads as already reserved, the price is hidden and
                // the background changes. When it is 0, the bar reads as reservable. Any other
                // value leaves the bar as inflated.
                if (result.getData().getIsReserve() == 1) {

                    tvBuy.setText("已 预 约");
                    tvMoney.setVisibility(View.GONE);
                    llBuy.setBackgroundResource(R.drawable.sousuo);

                } else if (result.getData().getIsReserve() == 0) {

                    tvBuy.setText("预 约");
                    llBuy.setBackgroundResource(R.drawable.yellow_fillet_shape);

                }


                List<PreListDetailBean.DataBean.ContentBean> list = result.getData().getContent();

                // A new adapter is built and attached on every successful response.
                PreListDetailAdapter adapter = new PreListDetailAdapter(PreListDetailActivity.this);
                adapter.setList(list);
                recyclerView.setAdapter(adapter);


            }

            // A failed request leaves every view as inflated and the price at 0.
            @Override
            public void onFailure(Call call, IOException e) {


            }
        });

    }

}
