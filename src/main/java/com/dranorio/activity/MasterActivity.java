/*
 * Hosts the five main sections behind a bottom radio group. Checking a tab hides the fragment
 * shown so far, then shows the chosen fragment or adds it to master_content tagged "tab" plus its
 * index. The current index is the only shared state. It starts at -1 so the first switch has
 * nothing to hide.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.dranorio.R;
import com.dranorio.fragment.EvaluationFragment;
import com.dranorio.fragment.LiveBroadcastFragment;
import com.dranorio.fragment.MainFragment;
import com.dranorio.fragment.MineFragment;
import com.dranorio.fragment.TrainFragment;

import net.tsz.afinal.FinalActivity;

/**
 * 主界面: the home screen with a bottom bar of five tabs, each showing its fragment.
 */
public class MasterActivity extends FinalActivity implements RadioGroup.OnCheckedChangeListener {
    private static final int[] TABS = {R.id.master_tab_main, R.id.master_tab_train,
            R.id.master_tab_live, R.id.master_tab_evaluation, R.id.master_tab_mine};
    private final Fragment[] fragments = {new MainFragment(), new TrainFragment(),
            new LiveBroadcastFragment(), new EvaluationFragment(), new MineFragment()};
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_activity);
        // After a recreate the fragment manager already holds the fragments added before. Reusing
        // them by tag and hiding them all lets the tab check below show exactly one of them
        // without adding a second copy.
        if (savedInstanceState != null) {
            FragmentTransaction restore = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.length; i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (restored != null) {
                    fragments[i] = restored;
                    restore.hide(restored);
                }
            }
            restore.commit();
        }
        RadioGroup tabs = (RadioGroup) findViewById(R.id.master_tabs);
        tabs.setOnCheckedChangeListener(this);
        // Selecting the first tab goes through onCheckedChanged, so showTab(0) runs while current
        // is still -1 and hides nothing.
        tabs.check(TABS[0]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == checkedId && i != current) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.master_content, fragments[index], "tab" + index);
        }
        transaction.commit();
        current = index;
    }
}
