package com.dranorio.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dranorio.customview.ios.MyDialog;

/**
 * The iOS-style alert with the chain builder().setTitle().setMsg().set...Button().show(): builder()
 * comes first here, so the views are laid out in show(), once every part is set.
 */
public class MyAlertDialog extends MyDialog {
    private int negativeColorRes;

    public MyAlertDialog(Context context) {
        super(context);
    }

    @Override
    public MyAlertDialog builder() {
        return this;
    }

    @Override
    public MyAlertDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public MyAlertDialog setMsg(String message) {
        setMessage(message);
        return this;
    }

    /** colorRes is a color resource for the button text. */
    public MyAlertDialog setNegativeButton(String text, int colorRes, View.OnClickListener listener) {
        setNegativeButton(text, listener);
        negativeColorRes = colorRes;
        return this;
    }

    @Override
    public void show() {
        super.builder();
        if (negativeColorRes != 0) {
            btnNegative.setTextColor(ContextCompat.getColor(btnNegative.getContext(), negativeColorRes));
        }
        super.show();
    }
}
