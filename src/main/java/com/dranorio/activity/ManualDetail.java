package com.dranorio.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.bean.ManualBean;
import com.dranorio.customview.CustomTitleBar;

import net.tsz.afinal.FinalActivity;

/**
 * 产品手册详情: shows the manual entry that Manual passes as "MB".
 */
public class ManualDetail extends FinalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_detail);
        ManualBean mb = (ManualBean) getIntent().getSerializableExtra("MB");
        ((TextView) findViewById(R.id.tvTitle)).setText(mb.getTitle());
        ((TextView) findViewById(R.id.tvTime)).setText(mb.getTime());
        ((CustomTitleBar) findViewById(R.id.ct)).setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }
        });
    }
}
