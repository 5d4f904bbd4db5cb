/*
 * Fetches a paged list of entries from the server and shows them in a vertical RecyclerView.
 * onCreateView inflates the layout, initView builds the adapter and layout manager, and initData
 * requests the first page. getCollectList posts the page number and checks the raw response with
 * HttpClientInterceptor. It then parses the JSON into ArticleBean items held in the shared
 * beanList. For load type 1 it attaches the adapter; for any other type it advances pageNum and
 * notifies the adapter.
 */
package com.dranorio.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.adapter.VideoCollectionFragmentAdapter;
import com.dranorio.bean.ArticleBean;
import com.dranorio.interfaces.CollectCallback;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.util.HttpClientInterceptor;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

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

public class VideoCollectFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, CollectCallback {

    private View view;
    private VideoCollectionFragmentAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Page to request next. It starts at 1 and is incremented only after a load whose type is not
     * 1 returns at least one item.
     */
    private int pageNum = 1;
    /**
     * Load type used by initData. A value of 1 means a fresh load that clears beanList and
     * attaches the adapter; any other value appends to the existing items.
     */
    private int load_type = 1;
    private int totalPage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.video_collection_fragment_layout, container, false);
        initView();
        // initView must run first, because the response handler started by initData uses adapter
        // and recyclerView, which initView sets.
        initData();
        return view;
    }

    public void initView() {
        // The adapter is created here but is not attached to recyclerView until a fresh load
        // returns items.
        adapter = new VideoCollectionFragmentAdapter(getActivity());
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
    }

    public void initData() {
        getCollectList(pageNum,load_type,this);
    }

    // 收藏列表数据获取
    List<ArticleBean> beanList = new ArrayList<>();

    /**
     * The load_type parameter shadows the field, so the response handler reads the value passed
     * in, not the field. The request is asynchronous, and results arrive in onSuccess.
     */
    private void getCollectList(int pageNunber, final int load_type, final CollectCallback callback) {
        RequestParams params = new RequestParams();
        params.put("pageNumber", pageNunber);
        FinalHttp.post(FinalApi.VideoCollectList, params, new OKCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                String data = new String(o);
                // The raw body goes through HttpClientInterceptor first. Only a true result lets
                // parsing go on; otherwise the response is dropped.
                boolean b = HttpClientInterceptor.interceptor(data, getActivity(), 1);
                if (b) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // Expected shape is {data:{totalPage, list:[...]}}. A missing key throws
                        // JSONException, which ends the whole parse in the catch below.
                        totalPage = dataObject.getInt("totalPage");
                        JSONArray array = dataObject.getJSONArray("list");
                        // A fresh load clears the list before adding, so repeating the first-page
                        // request replaces the items instead of duplicating them.
                        if (load_type == 1) {
                            beanList.clear();
                        }
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o3 = array.getJSONObject(i);
                                ArticleBean bean = new ArticleBean();
                                bean.setId(o3.getString("id"));
                                bean.setTitle(o3.getString("title"));
                                bean.setCountView(o3.getInt("countView"));
                                bean.setPublishUser(o3.getString("publishUser"));
                                bean.setPublishTime(o3.getString("publishTime"));
                                bean.setImgNum(o3.getInt("imgNum"));
                                bean.setCountComment(o3.getInt("countComment"));
                                bean.setCountCollection(o3.getInt("countCollection"));
                                bean.setImg(o3.getString("imgs"));
                                // The id key is read twice: as a string for setId and as an int
                                // for setVideoId. A non-numeric id makes getInt throw, which
                                // leaves the items added so far in beanList with no adapter
                                // update.
                                bean.setVideoId(o3.getInt("id"));
                                beanList.add(bean);
                            }
                            // A fresh load hands beanList to the adapter and attaches it. A later
                            // load only advances pageNum and calls notifyDataSetChanged on the
                            // adapter already attached.
                            if (load_type == 1) {
                                adapter.setList(beanList);
                                recyclerView.setAdapter(adapter);
                            }else {
                                pageNum++;
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page shows "no data" on a fresh load and "no more data"
                            // otherwise. beanList is left as it was, except that a fresh load has
                            // already cleared it.
                            if (load_type == 1) {
                                Toast.makeText(getActivity(), R.string.NoData, Toast.LENGTH_LONG).show();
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
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void delCollect(int customerId) {

    }
}
