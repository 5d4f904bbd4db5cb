/*
 * Shows the user's collected items on two swipeable pages, articles first and videos second, with
 * a tab strip bound to the pager. The back button on the custom title bar closes the screen.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dranorio.R;
import com.dranorio.adapter.CollectionFragmentAdapter;
import com.dranorio.customview.CustomTitleBar;
import com.dranorio.fragment.ArticleCollectionFragment;
import com.dranorio.fragment.VideoCollectFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalActivity;

/**
 * 我的收藏: the collected articles and videos, one tab each.
 */
public class CollectListActivity extends FinalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_list_activity);
        CustomTitleBar ct = (CustomTitleBar) findViewById(R.id.ct);
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            // Right-side clicks do nothing on this screen.
            @Override
            public void onRightClick() {
            }
        });
        // The order of pages here sets the order of tabs. Index 0 pairs with the title 文章 and
        // index 1 with 视频 in the adapter's title list, so both lists must change together.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new ArticleCollectionFragment());
        fragments.add(new VideoCollectFragment());
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new CollectionFragmentAdapter(getSupportFragmentManager(), fragments,
                Arrays.asList("文章", "视频")));
        ((TabLayout) findViewById(R.id.tablayout)).setupWithViewPager(viewPager);
    }
}
