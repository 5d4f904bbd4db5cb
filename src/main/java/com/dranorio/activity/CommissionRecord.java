/*
 * Shows the user's stored commission total and a paged list of commission records, with pull-down
 * to reload and pull-up to load more. getRecord posts a page number, parses the reply into
 * CommissionBean rows, and either replaces beanList (type 1) or appends to it (type 2). pageNum
 * records the last page that returned rows, so a load-more requests pageNum + 1 and advances
 * pageNum only on success.
 */
package com.dranorio.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.CommissionRecordAdapter;
import com.dranorio.bean.CommissionBean;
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

public class CommissionRecord extends FinalActivity implements PullToRefreshBase.OnRefreshListener2<ListView>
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
     * Last page that returned rows; onPullUpToRefresh asks for the one after it.
     */
    private int pageNum = 1;

    /**
     * 1 marks a reload and 2 a load-more; getRecord receives it as type.
     */
    private int load_type = 1;


    List<CommissionBean> beanList = new ArrayList<>();

    CommissionRecordAdapter adapter;

    SharedPreferences sp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commission_record);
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

        String tipName = getResources().getString(R.string.commission_tips);
        tvTips.setText(Html.fromHtml("<font color='#FE8E04'>&nbsp;&nbsp;&nbsp;&nbsp;提示：</font>" + tipName));
        plv.setOnRefreshListener(this);
        plv.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initData()
    {
        sp = getSharedPreferences("USER", MODE_PRIVATE);
        // The total comes from the locally stored "Commission" integer, defaulting to 0.
        int Commission = sp.getInt("Commission", 0);
        // The integer is shown as currency with a fixed ".00", so a stored 25 displays as ￥25.00.
        tvCommission.setText(Html.fromHtml("<font><small>￥</small></font>" + Commission + ".00"));
        getRecord(pageNum, load_type);

    }

    /**
     * 获取记录
     */
    private void getRecord(int page, final int type)
    {
        RequestParams params = new RequestParams();
        params.put("pageNumber", page);
        // Only the page number is sent to findCommission.
        FinalHttp.post(FinalApi.findCommission, params, new OKCallBack<String>()
        {
            @Override
            public void onSuccess(String strResult)
            {
                strResult = new String(strResult);
                // The JSON is read only when HttpClientInterceptor.interceptor accepts the
                // response.
                if (HttpClientInterceptor.interceptor(strResult, CommissionRecord.this, 1))
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(strResult).getJSONObject("data");
                        // Records are under data.page.list.
                        JSONArray jsonArray = jsonObject.getJSONObject("page").getJSONArray("list");
                        CommissionBean bean;
                        // With no rows, beanList and pageNum stay as they were and only a toast is
                        // shown.
                        if (jsonArray.length() > 0)
                        {
                            // A reload clears the old rows only after confirming that the new page
                            // is not empty.
                            if (type == 1)
                            {
                                beanList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject result = jsonArray.getJSONObject(i);
                                bean = new CommissionBean();
                                bean.setDate(result.getString("insert_time"));
                                // commission is read as an int, and max_score as a double narrowed
                                // to float for the bean.
                                bean.setMoney(result.getInt("commission"));
                                bean.setName(result.getString("Name"));
                                bean.setPhoto(result.getString("Photo"));
                                bean.setScore((float) result.getDouble("max_score"));
                                beanList.add(bean);
                            }
                            // Load-more calls notifyDataSetChanged on the adapter built by an
                            // earlier load, or builds the adapter if none exists yet.
                            if (type == 1)
                            {
                                // A reload always builds a fresh adapter over beanList.
                                adapter = new CommissionRecordAdapter(CommissionRecord.this, beanList);
                                plv.setAdapter(adapter);
                            } else
                            {
                                // For example, from pageNum 1 a pull-up fetches page 2; with rows
                                // pageNum becomes 2, and the next pull-up fetches page 3.
                                pageNum++;
                                if (adapter == null)
                                {
                                    adapter = new CommissionRecordAdapter(CommissionRecord.this, beanList);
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
                                // The toast tells a first or reloaded load with nothing to show
                                // apart from the end of paging.
                                Toast.makeText(CommissionRecord.this, R.string.NoData, Toast.LENGTH_SHORT).show();
                            } else
                            {
                                Toast.makeText(CommissionRecord.this, R.string.NoMoreData, Toast.LENGTH_SHORT).show();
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
                // Ends the refresh indicator started by either pull gesture.
                plv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Restarts paging at 1 and marks the load as a replacing reload.
        pageNum = 1;
        load_type = 1;
        getRecord(pageNum, load_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        load_type = 2;
        // pageNum stays unchanged here and is advanced in getRecord only if the next page has
        // rows.
        getRecord(pageNum + 1, load_type);
    }
}
