/*
 * Feeds a list of fragments to a pager and titles each tab from the "typeName" entry of the menu
 * map at the same position.
 */
package com.dranorio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;
import java.util.Map;

/**
 * Pages of fragments whose tab titles come from the "typeName" of the map at the same index.
 */
public class VideoFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<Map<String, Object>> menus;

    public VideoFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<Map<String, Object>> menus) {
        super(fm);
        this.fragments = fragments;
        this.menus = menus;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // String.valueOf turns a missing typeName into the text "null" rather than throwing, so a
        // map without that key shows a tab titled null.
        return String.valueOf(menus.get(position).get("typeName"));
    }
}
