/*
 * Shows the user's stored points balance and a paged list of coin records, with pull-down to
 * reload and pull-up to load more. getRecord posts the page number and parses the reply into
 * beanList. Its type argument decides whether the list is replaced (1) or appended to (2). pageNum
 * tracks the last page that actually returned rows, so a load-more asks for pageNum + 1. A button
 * opens AddCoin for a result.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.CoinRecordAdapter;
import com.dranorio.bean.CoinBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinRecord extends FinalActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        View.OnClickListener
{

    @ViewInject(id = R.id.plv)
    PullToRefreshListView plv;

    @ViewInject(id = R.id.ct)
    CustomTitleBar ct;

    @ViewInject(id = R.id.tvTips)
    TextView tvTips;

    @ViewInject(id = R.id.tvCommission)
    TextView tvCommission;

    /**
     * Last page that returned rows; it advances only after a non-empty load-more.
     */
    private int pageNum = 1;

    /**
     * 1 means reload and 2 means load-more; this is passed to getRecord as its type argument.
     */
    private int load_type = 1;

    List<CoinBean> beanList = new ArrayList<>();

    CoinRecordAdapter adapter;

    SharedPreferences sp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coin_record);
        initView();
        initData();
    }

    private void initView()
    {
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener()
        {
            @Override
            public void onLeftClick()
            {
                finish();
            }

            @Override
            public void onRightClick()
            {

            }
        });

        String tipName = getResources().getString(R.string.coin_tips);
        tvTips.setText(Html.fromHtml("<font color='#FE8E04'>&nbsp;&nbsp;&nbsp;&nbsp;提示：</font>" + tipName));
        plv.setOnRefreshListener(this);
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        findViewById(R.id.tvAddCoin).setOnClickListener(this);
    }

    private void initData()
    {
        sp = getSharedPreferences("USER", MODE_PRIVATE);
        // The balance comes from the locally stored "Integral" value, defaulting to 0, not from
        // the server.
        int Commission = sp.getInt("Integral", 0);
        tvCommission.setText(Commission + "");
        getRecord(pageNum, load_type);
    }

    /**
     * 获取积分记录
     */
    private void getRecord(int page, final int type)
    {
        RequestParams params = new RequestParams();
        params.put("pageNumber", page);
        // The request's type parameter is always 1, whatever the load mode.
        params.put("type", 1);
        FinalHttp.post(FinalApi.findCoin, params, new OKCallBack<String>()
        {
            @Override
            public void onSuccess(String strResult)
            {
                strResult = new String(strResult);
                // Parsing happens only when HttpClientInterceptor.interceptor accepts the
                // response.
                if (HttpClientInterceptor.interceptor(strResult, CoinRecord.this, 1))
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(strResult).getJSONObject("data");
                        // Records sit two levels down, at data.list.list.
                        JSONArray jsonArray = jsonObject.getJSONObject("list").getJSONArray("list");
                        CoinBean bean;
                        // An empty page changes neither beanList nor pageNum; only a toast is
                        // shown.
                        if (jsonArray.length() > 0)
                        {
                            // A reload discards the old rows, but only once the new page has rows
                            // to replace them.
                            if (type == 1)
                            {
                                beanList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject result = jsonArray.getJSONObject(i);
                                bean = new CoinBean();
                                bean.setTime(result.getString("create_time"));
                                bean.setMoney(result.getInt("integral"));
                                bean.setSource(result.getString("type"));
                                beanList.add(bean);
                            }
                            // A reload builds a new adapter. Load-more reuses the existing
                            // adapter, or builds one if no reload has shown data yet.
                            if (type == 1)
                            {
                                adapter = new CoinRecordAdapter(CoinRecord.this, beanList);
                                plv.setAdapter(adapter);
                            } else
                            {
                                // For example, after the first load pageNum is 1; a pull-up
                                // requests page 2, and if page 2 has rows pageNum becomes 2, while
                                // an empty page 2 leaves it at 1.
                                pageNum++;
                                if (adapter == null)
                                {
                                    adapter = new CoinRecordAdapter(CoinRecord.this, beanList);
                                    plv.setAdapter(adapter);
                                } else
                                {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else
                        {
                            if (type == 1)
                            {
                                // An empty reload reports no data, while an empty load-more
                                // reports that no more data exists.
                                Toast.makeText(CoinRecord.this, R.string.NoData, Toast.LENGTH_SHORT).show();
                            } else
                            {
                                Toast.makeText(CoinRecord.this, R.string.NoMoreData, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                // Stops the pull-to-refresh animation that either gesture started.
                plv.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Resets paging so that the reload fetches page 1 and replaces the list.
        pageNum = 1;
        load_type = 1;
        getRecord(pageNum, load_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        load_type = 2;
        // pageNum itself is not changed here; getRecord increments it only if the requested page
        // has rows.
        getRecord(pageNum + 1, load_type);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tvAddCoin:
                // Request code 3 is used to open AddCoin.
                startActivityForResult(new Intent(this, AddCoin.class), 3);
                break;
        }
    }
}
