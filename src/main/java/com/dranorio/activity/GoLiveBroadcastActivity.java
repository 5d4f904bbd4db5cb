/*
 * Shows the address to push a live stream to and lets the user copy it. onCreate sizes the cover
 * image, requests the address from FinalApi.getPushUrl, and then wires the title bar and the copy
 * button. The address is held only as tvLink's text, and the copy handler reads it back from
 * there, so a copy made before the request succeeds finds whatever text the layout gave the view.
 */
package com.dranorio.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.T;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;

/**
 * 开始直播
 */

public class GoLiveBroadcastActivity extends FinalActivity {

    private CustomTitleBar ct;
    private ImageView imgCover;
    private TextView tvCopy;
    private TextView tvLink;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_live_broadcast);

        initView();
        initData();
        initClick();
    }

    public void initView(){

        ct = (CustomTitleBar) findViewById(R.id.ct);
        imgCover = (ImageView) findViewById(R.id.img_cover);
        tvCopy = (TextView) findViewById(R.id.tv_copy);
        tvLink = (TextView) findViewById(R.id.tv_link);
        //封面宽度为屏幕宽度，高度为宽度的一半
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // With a 1080-pixel-wide display, the cover becomes 1080 by 540.
        int width = wm.getDefaultDisplay().getWidth();
        // These params are edited in place during onCreate, before the first layout pass reads
        // them.
        ViewGroup.LayoutParams lp = imgCover.getLayoutParams();
        lp.width = width;
        lp.height = width/2;
    }

    public void initData() {
        FinalHttp.post(FinalApi.getPushUrl, new OKCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    // A missing "success" key throws and is caught, so the link text is left as it
                    // was.
                    if (jsonObject.getBoolean("success")) {
                        tvLink.setText(jsonObject.getString("data"));
                    } else {
                        T.s(GoLiveBroadcastActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows the same text the copy button uses when no link is
                // present.
                T.s(GoLiveBroadcastActivity.this, "获取推流地址失败");
            }
        });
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

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String link = tvLink.getText().toString();
                // An empty link means the address never arrived, so nothing is copied.
                if (link.isEmpty()) {
                    T.s(GoLiveBroadcastActivity.this, "获取推流地址失败");
                    return;
                }
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip carries a null label and the link as plain text, replacing whatever the
                // clipboard held before.
                ClipData clipData = ClipData.newPlainText(null, link);
                cmb.setPrimaryClip(clipData);
                T.s(GoLiveBroadcastActivity.this, "复制成功");
            }
        });
    }
}
