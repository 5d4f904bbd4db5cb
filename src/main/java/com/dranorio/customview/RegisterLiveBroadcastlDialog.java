/*
 * Shows a dialog built in onCreate: a WebView loading the address in
 * FinalApi.registerLiveBroadcast, above a full-width text button that dismisses the dialog. Both
 * heights are fixed in dp and converted with the screen density.
 */
package com.dranorio.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.okhttp.FinalApi;

/** Shows the broadcaster registration agreement (FinalApi.registerLiveBroadcast) with a close button. */
public class RegisterLiveBroadcastlDialog extends Dialog {
    public RegisterLiveBroadcastlDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getContext().getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        WebView webView = new WebView(getContext());
        // The page starts loading when the dialog is first created, not each time it is shown.
        webView.loadUrl(FinalApi.registerLiveBroadcast);
        // The web area is 360dp tall whatever the page's length, e.g. 720 px at density 2. Longer
        // pages scroll inside the WebView.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (360 * density)));
        TextView tvClose = new TextView(getContext());
        tvClose.setText("我已阅读");
        tvClose.setTextColor(0xFF3F8EF7);
        tvClose.setGravity(Gravity.CENTER);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only dismisses the dialog; it reports nothing back to the caller.
                dismiss();
            }
        });
        layout.addView(tvClose, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        setContentView(layout);
    }
}
