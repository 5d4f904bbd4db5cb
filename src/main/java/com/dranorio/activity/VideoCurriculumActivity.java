/*
 * Shows a paged list of video courses inside a pull-to-refresh scroll view. Pulling down reloads
 * page 1 and replaces the list, while pulling up asks for the next page as long as pages remain.
 * Each request runs on an RxJava io thread and its result is delivered on the main thread, where
 * it updates totalPage, the shared list and the adapter. Every subscription is collected so
 * onDestroy can dispose of them and stop late callbacks.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.widget.ScrollView;

import com.dranorio.R;
import com.dranorio.adapter.VideoCurriculumAdapter;
import com.dranorio.bean.VideoCurriculumBean;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.customview.ListViewForScrollView;
import com.dranorio.okhttp.HttpUtils;
import com.dranorio.util.T;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

public class VideoCurriculumActivity extends FinalActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private ListViewForScrollView recyclerView;
    private VideoCurriculumAdapter adapter;
    private CustomTitleBar ct;
    /**
     * Stays 0 until the first response arrives, so a pull-up before then only ends the refresh.
     */
    private int totalPage;
    /**
     * Page last requested, starting at 1; onError rolls it back when a later page fails.
     */
    private int pageNum = 1;
    private PullToRefreshScrollView psv;
    List<VideoCurriculumBean.DataBean.ListBean> list;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_curriculum);
        initView();
        initData();
        initClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    private void initView() {
        recyclerView = (ListViewForScrollView) findViewById(R.id.recycler_video_curriculum);
        ct = (CustomTitleBar) findViewById(R.id.ct);
        psv = (PullToRefreshScrollView) findViewById(R.id.psv);
        psv.setMode(PullToRefreshBase.Mode.BOTH);
        psv.setOnRefreshListener(this);
    }

    private void initData() {
        // The request starts before the adapter and list exist. This works because the result is
        // posted to the main thread, which cannot run onNext until onCreate has returned and both
        // have been created.
        getVideoCurriculumList(pageNum);
        adapter = new VideoCurriculumAdapter(this);
        list = new ArrayList<>();
    }

    private void initClick() {
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                VideoCurriculumActivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    /**
     * The parameter shadows the field. Because it is final, the callbacks see the page this call
     * asked for even if the field changes in the meantime.
     */
    public void getVideoCurriculumList(final int pageNum) {
        HttpUtils.getInstance().api.getVideoListData(pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoCurriculumBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(VideoCurriculumBean value) {
                        totalPage = value.getData().getTotalPage();
                        // Page 1 clears the list so a reload replaces it, and later pages append:
                        // ten items per page give twenty after page 2.
                        if (pageNum == 1)
                            list.clear();
                        for (int i = 0; i < value.getData().getList().size(); i++)
                            list.add(value.getData().getList().get(i));
                        adapter.setList(list);
                        recyclerView.setAdapter(adapter);
                        psv.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If page 3 fails, the field goes back to 2 so the next pull-up asks for
                        // page 3 again; a failed page 1 leaves it at 1. The refresh indicator is
                        // ended in both outcomes.
                        if (pageNum > 1)
                            VideoCurriculumActivity.this.pageNum = pageNum - 1;
                        psv.onRefreshComplete();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageNum = 1;
        // The list is cleared when page 1 arrives so it replaces the current content instead of
        // adding to it.
        getVideoCurriculumList(pageNum);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // With totalPage 3, a pull-up from page 2 loads page 3. A pull-up from page 3 only ends
        // the refresh and passes the no-more-content text to T.s.
        if (totalPage > pageNum) {
            pageNum++;
            getVideoCurriculumList(pageNum);
        } else {
            psv.onRefreshComplete();
            T.s(this, "暂无更多内容");
        }
    }
}
