/*
 * Shows a paged, searchable list of organisations from the server and lets the user join one by
 * code. onCreate first reads the clipboard in pudgePass and posts its text to a code-check
 * endpoint. If the server reports that the code exists, the code goes into the join field and a
 * dialog offers to join. OrganiztionShow posts a page number and an optional keyword, parses
 * data.list into beans, appends them to the shared list, hands the whole list to the adapter and
 * ends the pull-to-refresh state. Search edits, pull-down and pull-up all feed that one list: the
 * first two clear it before loading, and pull-up appends to it. joinOrganzition posts the code
 * with joinWay 1 and closes the screen on success.
 */
package com.dranorio.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.EstablishAdapter;
import com.dranorio.bean.MyOrganiztionListBean;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织列表及加入战队
 */
public class EstablishActivity extends FinalActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private TextView goBackTv;
    private EditText searchEt;//搜索的EditText
    private ImageView searchBtn;//搜索的imageview
    private EditText joinOrganiztionEt;//加入组织的EditText
    private TextView joinOrganiztionTv;//加入组织的TextView
    private ListViewForScrollView listView;//显示组织的列表
    private PullToRefreshScrollView scrollView;//刷新列表的ScrollView

    private EstablishAdapter establishAdapter;

    /**
     * First page number sent by the initial load, by search and by pull-down refresh; pull-down
     * resets it to 1.
     */
    private int pageNum = 1;//页数
    /**
     * Rows collected from each response since the last clear; every successful load passes the
     * whole collected list to the adapter, not just the new page.
     */
    private ArrayList<MyOrganiztionListBean> list;//数据的源

    /**
     * Clipboard text that pudgePass posts as description to the code-check endpoint.
     */
    private String contents;//用于接收剪切板的数据
    /**
     * infoName and code are filled from the code-check response; showText displays both, and its
     * confirm button sends code.
     */
    private String infoName;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.establish_activity_layout);
        // The clipboard check starts before the views are looked up; its response handler writes
        // to joinOrganiztionEt, which initView assigns later in this same onCreate.
        pudgePass();//剪切板口令判断
        initView();
        // initData needs list and the views from initView, because OrganiztionShow appends into
        // list and attaches the adapter to listView.
        initData();
        initClick();
    }

    private void initClick() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke clears the list and starts a new request for page pageNum with
                // the current text; an empty field sends no keyword, which loads the unfiltered
                // list.
                String key = searchEt.getText().toString();
                if (key.equals("")) {
                    searchEt.setHint("输入组织名称搜索");
                    list.clear();
                    OrganiztionShow(pageNum, "");
                } else {
                    list.clear();
                    OrganiztionShow(pageNum, key);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        joinOrganiztionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = joinOrganiztionEt.getText().toString();
                // joinWay 1 is also what the clipboard dialog sends; the typed text goes to the
                // server as codeNum.
                int joinWay = 1;
                joinOrganzition(name, joinWay);
            }
        });
        goBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The adapter is created once here and reused by every later load.
        establishAdapter = new EstablishAdapter(this);
        //组织列表
        OrganiztionShow(pageNum, "");
    }

    //列表数据填充加载
    private void OrganiztionShow(final int pageNumber, final String key) {
        // The keyword is added only when it is non-null and non-empty, so both "" and null mean no
        // filter.
        RequestParams params = new RequestParams();
        params.put("pageNumber", pageNumber);
        if (key != null) {
            if (!TextUtils.isEmpty(key)) {
                params.put("keyword", key);
            }
        }
        FinalHttp.post(FinalApi.OrganiztionList, params, new OKCallBack<String>() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onSuccess(String b) {
                String s = new String(b);
                try {
                    // Expects {data:{list:[...]}}; a missing key or a wrong type throws
                    // JSONException, which is caught and printed, and the adapter update is
                    // skipped.
                    JSONObject object = new JSONObject(s);
                    JSONObject data = object.getJSONObject("data");
                    //组织的列表
                    JSONArray array = data.getJSONArray("list");
                    //判断是否还有数据
                    if (array.length() > 0) {
                        // Each element needs all seven keys; getInt/getString throw on a missing
                        // one, so one bad row ends the loop after earlier rows have already been
                        // added to list.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject listObject = array.getJSONObject(i);
                            MyOrganiztionListBean myOrganiztionListBean = new MyOrganiztionListBean();
                            myOrganiztionListBean.setInfoId(listObject.getInt("infoId"));
                            myOrganiztionListBean.setWetherJoin(listObject.getInt("wetherJoin"));
                            myOrganiztionListBean.setName(listObject.getString("teamName"));
                            myOrganiztionListBean.setRank(listObject.getInt("rank"));
                            myOrganiztionListBean.setSchoolName(listObject.getString("schoolName"));
                            myOrganiztionListBean.setCurrentNumber(listObject.getInt("currentNumber"));
                            myOrganiztionListBean.setMaxNum(listObject.getInt("maxNum"));

                            list.add(myOrganiztionListBean);
                        }
                        //填充数据到列表中显示
                        establishAdapter.setList(list);
                        listView.setAdapter(establishAdapter);
                        scrollView.onRefreshComplete();
                    } else {
                        // An empty page ends the refresh indicator and shows a toast, and existing
                        // rows stay in place; after a clear, the list stays empty.
                        scrollView.onRefreshComplete();
                        //提示信息
                        Toast.makeText(EstablishActivity.this, "暂无更多信息", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    //初始化View
    private void initView() {
        // list is created before any load, because initData and the text watcher both use it.
        list = new ArrayList<>();
        listView = findViewById(R.id.establish_activity_listview);
        scrollView = findViewById(R.id.psv);
        searchEt = findViewById(R.id.establish_activity_search_et);
        searchBtn = findViewById(R.id.establish_activity_search_btn);
        joinOrganiztionEt = findViewById(R.id.establish_activity_join_organiztion_et);
        joinOrganiztionTv = findViewById(R.id.establish_activity_join_organiztion_btn);
        goBackTv = (TextView) findViewById(R.id.goback_textview);

        //设置刷新控件的监听
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
    }


    //加入组织
    public void joinOrganzition(String name, int joinWay) {
        // On success:true it shows the server message and closes this screen; otherwise it shows
        // the message as a toast. Both branches need a message string, or the JSONException is
        // printed instead.
        RequestParams params = new RequestParams();
        params.put("codeNum", name);
        params.put("joinWay", joinWay);
        FinalHttp.post(FinalApi.joinTeamInfoList, params, new OKCallBack<String>() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onSuccess(String b) {
                String s = new String(b);
                try {
                    JSONObject object = new JSONObject(s);
                    boolean success = object.getBoolean("success");
                    if (success) {
                        String message = object.getString("message");
                        T.s(EstablishActivity.this,message);
                        finish();
                    } else {
                        String message = object.getString("message");
                        Toast.makeText(EstablishActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        //下拉刷新
        pageNum = 1;
        // The list is cleared before page 1 is requested, so the response replaces the rows rather
        // than extending them. No keyword is sent, so a refresh reloads the unfiltered list even
        // if the search field has text.
        list.clear();
        OrganiztionShow(pageNum, "");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        //上拉刷新
        OrganiztionShow(pageNum + 1, "");
    }


    public void showText() {
        // Uses the infoName and code set by the clipboard check response; confirming sends code
        // with joinWay 1, and cancelling only shows a toast.
        AlertDialog.Builder builder = new AlertDialog.Builder(EstablishActivity.this);
        builder.setMessage("战队名称：" + infoName + ",口令码是：" + code);
        builder.setTitle("口令提示框");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                joinOrganzition(code, 1);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(EstablishActivity.this, "以取消", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    public void pudgePass() {
        // Reads only the first item of the primary clip; if there is no clip, no request is sent.
        ClipboardManager springClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData myClip = springClipboardManager.getPrimaryClip();
        if (myClip != null) {
            ClipData.Item item = myClip.getItemAt(0);
            if (item.getText() != null && (item.getText() != "")) {
                String text = item.getText().toString();
                contents = text;
                if (contents == null && contents.equals("")) {
                    T.s(this,"请先登录");
                } else {
                    // Posts the clipboard text as description; the server answers whether it
                    // matches a team code.
                    RequestParams params = new RequestParams();
                    params.put("description", contents);
                    FinalHttp.post(FinalApi.CodeWetherExist, params, new OKCallBack() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onSuccess(Object b) {
                            String s = b.toString();
                            try {
                                JSONObject object = new JSONObject(s);
                                boolean ags1 = object.getBoolean("success");
                                // Only success:true together with codeWetherExist true fills the
                                // join field and opens the dialog. success:true with false does
                                // nothing, and success:false shows the server message.
                                if (ags1) {
                                    JSONObject data = object.getJSONObject("data");
                                    boolean codeWetherExist = data.getBoolean("codeWetherExist");
                                    if (codeWetherExist==true) {
                                        infoName = data.getString("infoName");
                                        code = data.getString("code");
                                        joinOrganiztionEt.setText(code);
                                        showText();
                                    }
                                } else {
                                    String message = object.getString("message");
                                    T.s(EstablishActivity.this,message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }

    }

}
