/*
 * Shows a reward prompt with two images loaded through Glide and a close icon. Close only
 * dismisses the dialog, while the reward image dismisses it and then opens SignActivity using the
 * context given at construction.
 */
package com.dranorio.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dranorio.R;
import com.dranorio.activity.SignActivity;

/*
欢迎领取奖励提示框
 */
public class WelcomeAlertDialog extends Dialog implements View.OnClickListener{
    private ImageView goRewardImg;
    private ImageView closeImg;
    private ImageView relative;
    private Context mContext;

    /**
     * The theme resource is passed straight to Dialog, which lets callers set the window style,
     * such as a transparent background, for this prompt.
     */
    public WelcomeAlertDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_alert_dialog_layout);
        goRewardImg = (ImageView)findViewById(R.id.welcome_alert_go_reward);
        closeImg = (ImageView)findViewById(R.id.welcome_alert_close_img);
        relative = (ImageView) findViewById(R.id.welcome_alert_relative);
        // Glide loads the background and the button artwork from app resources, with the requests
        // tied to mContext.
        Glide.with(mContext).load(R.mipmap.welcome_alert).into(relative);
        Glide.with(mContext).load(R.drawable.go_reward).into(goRewardImg);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        goRewardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the prompt, and the sign screen is then started with the
                // stored context.
                dismiss();
                Intent intent = new Intent(mContext, SignActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


}
