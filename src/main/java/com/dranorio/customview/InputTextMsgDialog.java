/*
 * Builds a dialog pinned to the bottom of the window, holding a text box and a send label, all
 * created in code in onCreate. Tapping send trims the text. If nothing is left, it shows a toast
 * and the dialog stays open. Otherwise the text goes to the registered OnTextSendListener, the box
 * is cleared and the dialog is dismissed.
 */
package com.dranorio.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Comment input at the bottom of the screen: a text box and a send button. Send hands the text to
 * the OnTextSendListener and closes the dialog; empty text is not sent.
 */
public class InputTextMsgDialog extends Dialog {
    /**
     * Gets each trimmed, non-empty message. It must be set before the user taps send.
     */
    private OnTextSendListener mOnTextSendListener;

    public interface OnTextSendListener {
        void onTextSend(String msg);
    }

    public InputTextMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        this.mOnTextSendListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 10dp converted to pixels and truncated, e.g. 20 px at density 2.0. The same value pads
        // both the row and the send label.
        int padding = (int) (10 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setBackgroundColor(Color.WHITE);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        final EditText etInput = new EditText(getContext());
        etInput.setHint("说点什么吧...");
        // Width 0 with weight 1 makes the text box take all the row width the send label leaves.
        layout.addView(etInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView tvSend = new TextView(getContext());
        tvSend.setText("发送");
        tvSend.setTextColor(0xFF3F8EF7);
        tvSend.setPadding(padding, padding, padding, padding);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, input made only of spaces counts as empty and is never
                // sent.
                String msg = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(getContext(), "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                mOnTextSendListener.onTextSend(msg);
                // The views are built only once per dialog, so clearing here means a dialog shown
                // again opens with an empty box.
                etInput.setText("");
                dismiss();
            }
        });
        layout.addView(tvSend);
        setContentView(layout);
        // These window settings follow setContentView. They place the dialog at the bottom, make
        // it full width and ask for the soft keyboard to be visible when it opens.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
