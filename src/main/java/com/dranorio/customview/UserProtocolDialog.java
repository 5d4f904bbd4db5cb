/*
 * Shows the user agreement in a WebView with agree and refuse buttons. Agree closes the dialog and
 * opens LoginActivity as the root of a fresh task. Refuse opens a confirmation whose positive
 * button closes this dialog and posts an EventBusBean, so that a subscriber elsewhere can react to
 * the refusal.
 */
package com.dranorio.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.activity.LoginActivity;
import com.dranorio.bean.EventBusBean;
import com.dranorio.customview.ios.MyDialog;
import com.dranorio.okhttp.FinalApi;

import org.greenrobot.eventbus.EventBus;

public class UserProtocolDialog  extends Dialog {
    private Context context;
    private TextView tvAgree;
    private TextView tvRefuse;
    private WebView webView;
    public UserProtocolDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_protocol_dialog_layout);
        initView();
        initClick();
    }

    public void initView(){
        tvAgree = (TextView)findViewById(R.id.tv_agree);
        tvRefuse = (TextView)findViewById(R.id.tv_refuse);
        webView = (WebView)findViewById(R.id.web_view);
        // The page comes from the address held in FinalApi.userProtocol and starts loading as soon
        // as the views are bound.
        webView.loadUrl(FinalApi.userProtocol);
    }
    public void initClick(){
        // Refusing does not close this dialog by itself; it stays open until the confirmation's
        // positive button is pressed.
        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation cannot be cancelled, so the user must press one of its two
                // buttons. The negative handler does nothing. The positive one closes this dialog and
                // posts an EventBusBean with setB(true) to any registered subscriber.
                new MyDialog(context).setTitle("用户隐私权提示您").setMessage("如果您不同意《用户协议》，《隐私权政策》，请您立即停止使用本应用")
                        .setNegativeButton("取消",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("确定",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserProtocolDialog.this.dismiss();
                        EventBusBean bean = new EventBusBean();
                        bean.setB(true);
                        EventBus.getDefault().post(bean);
                    }
                }).setCancelable(false).builder().show();
            }
        });

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,LoginActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK. Combined, they finish the
                // activities already in the task, so Back from LoginActivity does not return to
                // them. NEW_TASK also allows starting from a Context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The dialog is dismissed before the activity starts, so it is not left showing
                // over a task that is being cleared.
                UserProtocolDialog.this.dismiss();
                context.startActivity(intent);
            }
        });
    }
}
