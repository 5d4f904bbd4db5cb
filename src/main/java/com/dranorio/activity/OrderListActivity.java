/*
 * Lists the user's orders page by page from Order_List. A pull down requests page 1 and replaces
 * the rows; a pull up requests pageNum + 1 and appends them. Rows are parsed into OrderBean
 * objects in beanList, the one list handed to every OrderListAdapter created here. The adapter's
 * countdown is cancelled whenever that adapter is replaced or the screen is destroyed.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.OrderListAdapter;
import com.dranorio.bean.OrderBean;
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

/*
* 订单列表
* */
public class OrderListActivity extends FinalActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(id = R.id.ct)
    CustomTitleBar ct;

    @ViewInject(id = R.id.plv)
    PullToRefreshListView plv;

    /**
     * The same list instance goes to each adapter, so clearing or appending here changes what the
     * list shows.
     */
    private List<OrderBean> beanList = new ArrayList<>();
    private OrderListAdapter adapter;

    /**
     * The highest page loaded so far. It starts at 1 because the first load fetches page 1.
     */
    private int pageNum = 1;//页数
    /**
     * The callback reads its own final copy, type, so a later gesture changing this field does not
     * affect a request already in flight.
     */
    private int load_type = 1;//加载状态 1-首次加载/下拉刷新 2-上拉加载更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_activity);
        initView();
        initData();
    }

    private void initView() {
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        // Both pull directions are enabled, and this activity handles both through
        // OnRefreshListener2.
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.setOnRefreshListener(this);
    }

    private void initData() {
        getOrderList(pageNum, load_type);
    }

    private void getOrderList(int pageNumber, final int type) {
        RequestParams params = new RequestParams();
        params.put("pageNumber", pageNumber);
        FinalHttp.post(FinalApi.Order_List, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String results) {
                String str = new String(results);
                if (HttpClientInterceptor.interceptor(str, OrderListActivity.this, 1)) {
                    try {
                        // Rows are read from data.list of the reply. A missing key throws
                        // JSONException, which is printed and leaves the list unchanged.
                        JSONArray jsonArray = new JSONObject(str).getJSONObject("data").getJSONArray("list");
                        // An empty page changes nothing. Even on a refresh the old rows stay, and
                        // only a toast is shown.
                        if (jsonArray.length() > 0) {
                            if (type == 1) {
                                // Cleared only after a non-empty page has arrived, so an empty
                                // refresh reply never blanks the list.
                                beanList.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                OrderBean bean = new OrderBean();
                                bean.setCertificateId(jsonObject.getLong("certificate_id"));//证书id
                                bean.setOrderNo(jsonObject.getString("trade_no"));//订单号
                                bean.setImgPath(jsonObject.getString("image"));//图片
                                bean.setName(jsonObject.getString("remark"));//证书名
                                bean.setPlace_order_time(jsonObject.getString("insert_time"));//下单时间
                                bean.setAmount(jsonObject.getInt("amount"));//订单金额
                                bean.setLevel(jsonObject.getInt("level"));//级别
                                // Orders without remainingTime are given 0 so every bean has a
                                // value for the countdown.
                                if (jsonObject.has("remainingTime")) {//若无剩余时间 则默认为0
                                    bean.setSurplus_time(jsonObject.getInt("remainingTime"));//订单剩余时间
                                } else {
                                    bean.setSurplus_time(0);
                                }
                                bean.setState(jsonObject.getInt("state"));//状态
                                beanList.add(bean);
                            }
                            // A refresh resets the page to 1 and installs a new adapter. Load-more
                            // installs one too if no refresh has yet. It advances pageNum
                            // only on success, so a failed or empty page is requested again on the
                            // next pull.
                            if (type == 1) {
                                pageNum = 1;
                                // The replaced adapter's countdown stops, so the shared rows still
                                // count down once a second.
                                if (adapter != null) {
                                    adapter.cancelCountDown();
                                }
                                adapter = new OrderListAdapter(OrderListActivity.this, beanList);
                                plv.setAdapter(adapter);
                            } else {
                                // For example, from pageNum 1 a pull up asks for page 2, and
                                // success makes pageNum 2. An empty page 3 leaves it at 2, so the
                                // next pull asks for page 3 again.
                                pageNum++;
                                if (adapter == null) {
                                    adapter = new OrderListAdapter(OrderListActivity.this, beanList);
                                    plv.setAdapter(adapter);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else if (type == 1) {
                            Toast.makeText(OrderListActivity.this, R.string.NoData, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OrderListActivity.this, R.string.NoMoreData, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Toast.makeText(OrderListActivity.this, R.string.InterNet_Error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the pull indicator started by either gesture, whatever the outcome of the
                // request.
                plv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        load_type = 1;
        // A pull down always asks for page 1, whatever pageNum currently is.
        getOrderList(1, load_type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        load_type = 2;
        // Asks for the page after the last one loaded, and pageNum moves only when that page
        // arrives with rows.
        getOrderList(pageNum + 1, load_type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list's countdown ends with the screen.
        if (adapter != null) {
            adapter.cancelCountDown();
        }
    }
}
