/*
 * Builds a centred dialog entirely in code: a translucent dark vertical panel with an image above
 * a message. Instances come only from createDialog. While the dialog is shown, onStart and onStop
 * start and stop the image's drawable as an AnimationDrawable, so animRes must resolve to a frame
 * animation, or both casts throw ClassCastException.
 */
package com.dranorio.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranorio.R;

/**
 * Loading dialog: a frame animation (the animation-list passed to createDialog) above a message.
 * The animation runs while the dialog is shown.
 */
public class CommProgressDialog extends Dialog {
    private final ImageView imgLoading;
    private final TextView tvMessage;

    private CommProgressDialog(Context context, int animRes) {
        super(context, R.style.CumstomDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp of padding, converted to pixels.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // Black at alpha 0xCC, about 80% opaque.
        layout.setBackgroundColor(0xCC000000);
        imgLoading = new ImageView(context);
        imgLoading.setImageResource(animRes);
        layout.addView(imgLoading);
        tvMessage = new TextView(context);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setGravity(Gravity.CENTER);
        layout.addView(tvMessage);
        setContentView(layout);
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    public static CommProgressDialog createDialog(Context context, int animRes) {
        return new CommProgressDialog(context, animRes);
    }

    /**
     * Can be called before or after show; with no call, the text stays empty.
     */
    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((AnimationDrawable) imgLoading.getDrawable()).start();
    }

    @Override
    protected void onStop() {
        ((AnimationDrawable) imgLoading.getDrawable()).stop();
        super.onStop();
    }
}
