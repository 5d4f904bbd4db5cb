/*
 * Lists the user's notices. When the launching intent carries isRequest true, onResume posts for
 * the message list, turns each element into a NoticeBean, shows them and caches the list as JSON
 * in the "USER" preferences under "noticeList", which getNotice then reads back. nbList is shared
 * by the response callback and the item-click handler, which opens NoticeDetail with the clicked
 * notice's id. The title bar's back arrow and the system back key both go through onBackPressed.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.NoticeAdapter;
import com.dranorio.bean.NoticeBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.HttpClientInterceptor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
public class NoticeActivity extends FinalActivity implements AdapterView.OnItemClickListener{
    /**
     * Backs the adapter and is refilled in place only when a response has at least one notice, so
     * positions in onItemClick match the rows shown.
     */
    List<NoticeBean> nbList = new ArrayList<>();
    @ViewInject(id = R.id.plv)
    ListView plv;
    NoticeAdapter adapter;
    @ViewInject(id = R.id.ct)
    CustomTitleBar ct;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        sp = getSharedPreferences("USER", MODE_PRIVATE);
        initView();
        initData();
    }

    private void initView() {
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                 onBackPressed();
            }

            @Override
            public void onRightClick() {

            }
        });
        plv.setOnItemClickListener(this);
    }

    private void initData() {
    }
    private void getMessage(){
        FinalHttp.post(FinalApi.MessageList, new OKCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                String newJson = new String(response);
                // When the interceptor returns false the response is dropped with nothing parsed;
                // what it does with the activity and the 1 is decided inside
                // HttpClientInterceptor.
                boolean isRight = HttpClientInterceptor.interceptor(newJson,NoticeActivity.this,1);
                if (!isRight)
                    return;
                try {
                    JSONObject object = new JSONObject(newJson);
                    JSONArray array = object.getJSONArray("data");
                    if (array.length()>0){
                        // Cleared only after a non-empty array is seen, so an empty reply keeps
                        // the old rows and shows the NoData toast.
                        nbList.clear();
                        for (int i=0;i<array.length();i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            NoticeBean noticeBean = new NoticeBean();
                            noticeBean.setId(jsonObject.getLong("id"));
                            noticeBean.setRead(jsonObject.getBoolean("is_read"));
                            // The server's "type" becomes the bean's title and the server's
                            // "title" becomes its synopsis.
                            noticeBean.setTitle(jsonObject.getString("type"));
                            noticeBean.setSynopsis(jsonObject.getString("title"));
                            noticeBean.setTime(jsonObject.getString("create_time"));
                            nbList.add(noticeBean);
                        }
                        adapter = new NoticeAdapter(NoticeActivity.this,nbList);
                        plv.setAdapter(adapter);

                        Gson gson = new Gson();
                        // Gson serializes the whole list, which getNotice reads straight back from
                        // the preferences.
                        String jsonList = gson.toJson(nbList);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("noticeList",jsonList);
                        editor.commit();
                        getNotice();
                    }else{
                        Toast.makeText(NoticeActivity.this,R.string.NoData,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,NoticeDetail.class);
        // position indexes nbList directly, which holds because the adapter is built over this
        // same list.
        intent.putExtra("id", nbList.get(position).getId());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume while the extra is set, so returning from NoticeDetail reloads
        // the list.
        boolean isRange = getIntent().getBooleanExtra("isRequest",false);
        if (isRange)
            getMessage();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and finishes this screen. MasterActivity is then started
        // only when isLaunchedActivity reports that it is not already launched.
        super.onBackPressed();
        boolean isLaunched = CommonFunction.isLaunchedActivity(this,MasterActivity.class);
        if (!isLaunched){
            Intent intent = new Intent(this,MasterActivity.class);
            startActivity(intent);
        }else
            finish();
    }

    public void getNotice(){
        String noticeList = sp.getString("noticeList","");
        Gson gson = new Gson();
        // The TypeToken subclass keeps the generic List<NoticeBean> type, so Gson builds
        // NoticeBean objects rather than maps.
        List<NoticeBean> noticeBeanList = gson.fromJson(noticeList, new TypeToken<List<NoticeBean>>(){}.getType());
        for (int i=0;i<noticeBeanList.size();i++){
            noticeBeanList.get(i).getId();
            noticeBeanList.get(i).getContent();
        }
    }
}
