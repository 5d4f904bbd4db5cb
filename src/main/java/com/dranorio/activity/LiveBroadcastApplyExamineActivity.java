/*
 * Shows a status screen whose layout depends on the integer "state" extra of the launching intent:
 * an orange variant with a reapply button, or a green variant without it. onCreate runs initView,
 * initData and initClick in that order, because the later two use the view fields that initView
 * fills. The title bar's left button closes the screen, and the reapply text opens
 * PerfectLivePeopleInfomatActivity.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;

import net.tsz.afinal.FinalActivity;

public class LiveBroadcastApplyExamineActivity extends FinalActivity {
    private CustomTitleBar ct;
    private TextView tvGreen;
    private TextView tvDesc;
    private TextView tvOrange;
    private ImageView imgCover;
    private TextView tvRepeatApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_broadcast_apply_examine);
        initView();
        initData();
        initClick();
    }

    public void initView() {
        ct = (CustomTitleBar) findViewById(R.id.ct);
        tvGreen = (TextView) findViewById(R.id.tv_green);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvOrange = (TextView) findViewById(R.id.tv_orange);
        imgCover = (ImageView) findViewById(R.id.img_cover);
        tvRepeatApply = (TextView) findViewById(R.id.tv_repeat_apply);
    }

    public void initData() {
        // A missing "state" extra reads as 0, so a plain launch shows the green branch.
        int state = getIntent().getIntExtra("state", 0);
        String desc = getIntent().getStringExtra("desc");
        // Only 2 and 0 are handled; any other value, such as 1, leaves the views as the layout
        // inflated them and does not set the description text.
        if (state == 2) {
            tvOrange.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden label's space, so the layout does not
            // shift between the two variants.
            tvGreen.setVisibility(View.INVISIBLE);
            tvDesc.setText(desc);
            Glide.with(this).load(R.drawable.live_broadcast_examine_orange).into(imgCover);
            // The reapply button is shown only in the orange branch, so its click handler can fire
            // only when state is 2.
            tvRepeatApply.setVisibility(View.VISIBLE);
        } else if (state == 0) {
            tvGreen.setVisibility(View.VISIBLE);
            tvOrange.setVisibility(View.INVISIBLE);
            tvDesc.setText(desc);
            Glide.with(this).load(R.drawable.live_boradcast_examine).into(imgCover);
            tvRepeatApply.setVisibility(View.INVISIBLE);
        }
    }

    public void initClick() {
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        tvRepeatApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiveBroadcastApplyExamineActivity.this, PerfectLivePeopleInfomatActivity.class);
                startActivity(intent);
                // This screen finishes after starting PerfectLivePeopleInfomatActivity, so Back from there
                // does not return here.
                finish();
            }
        });
    }

}
