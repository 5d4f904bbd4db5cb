/*
 * Shows national-standard training rules fetched from the server as lines in a RecyclerView, and
 * offers a sign-up button that opens a download page in a browser. initView creates the list and
 * the adapter, and initData posts the request. The response callback fills the list and only then
 * attaches the adapter, so the RecyclerView has no adapter until data has arrived. The back button
 * simply closes the screen.
 */
package com.dranorio.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.NationalTrainingAdapter;
import com.dranorio.okhttp.Catans;
import com.dranorio.okhttp.FinalApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国标培训界面
 */

public class NationalTrainingActivity extends FinalActivity {
    private ImageView goBack,singUp;

    // 展示规则的列表
    private RecyclerView recyclerView;

    // 对应的适配器
    private NationalTrainingAdapter nationalTrainingAdapter;
    /**
     * Rule strings parsed from the response, one per data element, handed to the adapter as a
     * whole.
     */
    private List<String> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_national_training);
        // initView must run before initData, since the response callback uses the list and adapter
        // that it creates.
        initView();
        initData();
        initClick();
    }

    private void initView() {
        goBack = (ImageView) findViewById(R.id.img_goback);
        singUp = (ImageView) findViewById(R.id.img_sing_up);

        new LinearLayoutManager(NationalTrainingActivity.this){
            @Override
            public boolean canScrollVertically() {
                //禁止滚动
                return false;
            }};
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Plain vertical layout, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        nationalTrainingAdapter = new NationalTrainingAdapter(NationalTrainingActivity.this);
        list = new ArrayList<>();
    }

    private void initData() {
        getNationalRules();
    }

    private void initClick() {
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NationalTrainingActivity.this.finish();
            }
        });

        singUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击报名
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The target page is Catans.HOST followed by /common/download.
                Uri content_url = Uri.parse(Catans.HOST+"/common/download");
                intent.setData(content_url);
                // resolveActivity returns null when no installed app handles VIEW for this URI.
                // Checking first keeps startActivity from failing, and a toast is shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    ComponentName componentName = intent.resolveActivity(getPackageManager());
                    Log.e("TAG", "componentName = " + componentName.getClassName());
                    // A chooser lets the user pick the browser each time instead of going straight
                    // to a default.
                    startActivity(Intent.createChooser(intent,"请选择浏览器"));
                } else {
                    Toast.makeText(getApplicationContext(),"没有匹配的程序",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void getNationalRules(){
        FinalHttp.post(FinalApi.nationalRules, new OKCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty data array still reaches setList and setAdapter, leaving an empty
                    // list on screen.
                    if (jsonArray.length() > 0){
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Only the "value" field of each element is kept. An element without
                            // it throws, which ends parsing before the adapter is set.
                            list.add(object.getString("value"));
                        }
                    }
                    //将解析好的数据放到适配器
                    nationalTrainingAdapter.setList(list);
                    //如下设置适配器的方式是ReclerView的加载模式
                    recyclerView.setAdapter(nationalTrainingAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }
}
