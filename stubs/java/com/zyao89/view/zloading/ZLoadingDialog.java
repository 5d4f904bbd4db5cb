// Stand-in for ZLoading (com.zyao89:zloading): only the members this app calls.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A loading dialog: a spinning ProgressBar above a line of hint text, in the loading colour. */
public class ZLoadingDialog extends Dialog {
    private final ProgressBar progress;
    private final TextView hint;

    public ZLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context);
        hint = new TextView(context);
        box.addView(progress);
        box.addView(hint);
        setContentView(box);
    }

    /** Every type is drawn as the platform's spinner; the app asks only for SINGLE_CIRCLE. */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        progress.setIndeterminateTintList(ColorStateList.valueOf(color));
        hint.setTextColor(color);
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        hint.setText(text);
        return this;
    }
}
