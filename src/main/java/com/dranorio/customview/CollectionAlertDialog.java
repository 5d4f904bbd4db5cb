package com.dranorio.customview;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** A small dialog that shows the outcome of collecting an article. */
public class CollectionAlertDialog extends Dialog {
    public CollectionAlertDialog(Context context, String message) {
        super(context);
        TextView tv = new TextView(context);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setText(message);
        setContentView(tv);
    }
}
