/*
 * Shows the user's collected articles in a pull-to-refresh list with paging. Pulling down reloads
 * page 1 and replaces the list. Pulling up asks for the page after pageNum while pageNum is below
 * the server's totalPage. getCollectList posts the page number and parses each returned item into
 * an ArticleBean in beanList. It then builds a new ArticleAdapter (refresh, load_type 1) or
 * notifies the existing one (load-more, load_type 2). Tapping an item opens ArticleDetails with
 * that article's id.
 */
package com.dranorio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.activity.ArticleDetails;
import com.dranorio.adapter.ArticleAdapter;
import com.dranorio.bean.ArticleBean;
import com.dranorio.interfaces.CollectCallback;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;
import com.dranorio.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.OKCallBack;
import net.tsz.afinal.http.RequestParams;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCollectionFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener,CollectCallback {
    private View view;
    private PullToRefreshListView plv;
    /**
     * Last page merged into beanList; it is raised only after a load-more page returns items.
     */
    private int pageNum = 1;
    /**
     * Load type of the first request, where 1 means refresh.
     */
    private int load_type = 1;
    private int totalPage;//总页数，判断是否有更多数据
    /**
     * Backing list shared with the adapter; refresh clears it and load-more appends to it.
     */
    List<ArticleBean> beanList = new ArrayList<>();
    ArticleAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.article_collection_fragment_layout, container, false);
        initView();
        initData();
        return view;
    }

    public void initView() {
        plv = (PullToRefreshListView) view.findViewById(R.id.plv);
    }

    public void initData() {
        plv.setMode(PullToRefreshBase.Mode.BOTH);
        plv.setOnRefreshListener(this);
        plv.setOnItemClickListener(this);
        getCollectList(pageNum,load_type,this);
    }

    /**
     * 获取收藏列表
     *
     * @param page 当前页
     * @param load_type 加载类型 1 下拉刷新 2 滑动加载
     */
    private void getCollectList(final int page, final int load_type,final CollectCallback callback) {
        RequestParams params = new RequestParams();
        params.put("pageNumber", page);
        FinalHttp.post(FinalApi.MyCollectList, params, new OKCallBack<String>() {

            @Override
            public void onSuccess(String bs) {
                String re = new String(bs);
                // The reply is parsed only when HttpClientInterceptor.interceptor returns true for
                // it.
                if (HttpClientInterceptor.interceptor(re, getActivity(), 1)) {
                    try {
                        JSONObject json = new JSONObject(re);
                        JSONObject data = json.getJSONObject("data");
                        // totalPage is stored before the list is read, so onPullUpToRefresh can
                        // compare pageNum with it even when this page is empty.
                        totalPage = data.getInt("totalPage");
                        JSONArray jsArr = data.getJSONArray("list");
                        // On refresh, the returned page replaces everything held so far.
                        if (load_type==1) {
                            beanList.clear();
                        }
                        if (jsArr.length() > 0) {
                            for (int i = 0; i < jsArr.length(); i++) {
                                // getString and getInt throw JSONException on a missing or
                                // mistyped field, which stops parsing of the rest of this reply
                                // and goes to the catch below.
                                JSONObject obj = jsArr.getJSONObject(i);
                                ArticleBean bean = new ArticleBean();
                                bean.setId(obj.getString("id"));
                                bean.setTitle(obj.getString("title"));
                                bean.setCountView(obj.getInt("countView"));
                                bean.setPublishUser(obj.getString("publishUser"));
                                bean.setPublishTime(obj.getString("publishTime"));
                                bean.setImgNum(obj.getInt("imgNum"));
                                bean.setCountComment(obj.getInt("countComment"));
                                bean.setCountCollection(obj.getInt("countCollection"));
                                JSONArray jsonArray = obj.getJSONArray("imgs");
                                // Image entries are copied as raw JSON values into an untyped
                                // list.
                                List list = new ArrayList<>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    list.add(jsonArray.get(j));
                                }
                                bean.setImgs(list);
                                beanList.add(bean);
                            }
                            if (load_type==1) {
                                // A fresh adapter is built for each refresh, and the fragment
                                // itself is passed as its CollectCallback.
                                adapter = new ArticleAdapter(getActivity(), beanList,callback);
                                plv.setAdapter(adapter);
                            }else {
                                // pageNum moves forward only on a non-empty load-more reply. With
                                // pageNum 1, a successful page-2 reply gives pageNum 2, so the
                                // next pull asks for page 3.
                                pageNum += 1;
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page hides the whole list on refresh; on load-more the
                            // items already shown stay.
                            if (load_type == 1) {
                                Toast.makeText(getActivity(), R.string.NoData, Toast.LENGTH_LONG).show();
                                plv.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(getActivity(), R.string.NoMoreData, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Stops the pull indicator when the request finishes.
                plv.onRefreshComplete();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), ArticleDetails.class);
        // List positions run one ahead of beanList indices, so position i maps to beanList.get(i -
        // 1), and position 1 is the first article.
        intent.putExtra("id", beanList.get(i - 1).getId());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 and empties the list straight away, so the old rows disappear while the
        // request is in flight.
        pageNum = 1;
        beanList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getCollectList(pageNum,1,this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with totalPage 3, pageNum 2 fetches page 3, while pageNum 3 fetches nothing.
        if (pageNum<totalPage) {
            getCollectList(pageNum + 1, 2, this);
        }else {
            // When there is no page to fetch, the indicator is stopped and a no-more-content
            // message is shown after a one-second delay.
            plv.postDelayed(new Runnable() {

                @Override
                public void run() {
                    plv.onRefreshComplete();
                    T.s(getActivity(), "暂无更多内容");
                }
            },1000);

        }
    }

    @Override
    public void delCollect(int articleId) {
    }
}
