/*
 * Shows a fixed text from the certificatedetails string resource under a title bar whose left
 * button closes the screen. onCreate binds the views and sets the text, then wires the click
 * handler; nothing is loaded from the network.
 */
package com.dranorio.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;

import net.tsz.afinal.FinalActivity;

/**
 * 证书详情界面
 */
public class CertificateDetailsActivity extends FinalActivity {

    private CustomTitleBar ct;
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_details);

        initView();
        initClick();
    }

    private void initView() {
        ct = (CustomTitleBar) findViewById(R.id.ct);
        tvContent = (TextView)findViewById(R.id.certificate_deails_textview);

        // Set once from resources, so the text changes only with the app's strings.
        tvContent.setText(R.string.certificatedetails);
    }

    private void initClick(){

        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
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
