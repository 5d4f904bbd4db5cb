/*
 * Builds the bar in the constructor from two styled attributes: three white TextViews, 48 dp tall,
 * placed left, centre and right by RelativeLayout rules. Clicks on the left and right views go to
 * the listener if one is set. The right view shows only while setRight_button_text has given it
 * text. The only constructor takes an AttributeSet, as used when inflating from XML.
 */
package com.dranorio.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranorio.R;

/**
 * Title bar declared in layouts: a back control on the left, the title (app:title_text) in the
 * centre and a text button on the right (app:right_button_text), hidden while it has no text.
 */
public class CustomTitleBar extends RelativeLayout {
    private final TextView tvRight;
    private TitleOnClickListener listener;

    public interface TitleOnClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar);
        String title = a.getString(R.styleable.CustomTitleBar_title_text);
        String rightText = a.getString(R.styleable.CustomTitleBar_right_button_text);
        // Recycled only after both strings are read; the TypedArray must not be used afterwards.
        a.recycle();
        // A background set in XML is kept; the default colour fills in only when none was given.
        if (getBackground() == null) {
            setBackgroundColor(0xFF3F51B5);
        }

        TextView tvLeft = addText("返回", RelativeLayout.ALIGN_PARENT_LEFT, 15);
        tvLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before setOnTitleClickListener is called are ignored.
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        // The centre view is not kept in a field, so the title is fixed after construction; a null
        // title_text shows nothing.
        addText(title, RelativeLayout.CENTER_HORIZONTAL, 18);
        tvRight = addText(null, RelativeLayout.ALIGN_PARENT_RIGHT, 15);
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        // Runs after tvRight and its listener exist; null or empty text hides the view with GONE,
        // so it takes no space.
        setRight_button_text(rightText);
    }

    /**
     * Each view gets 12 dp of side padding, a WRAP_CONTENT width and a 48 dp height, and one
     * RelativeLayout rule places it.
     */
    private TextView addText(String text, int rule, int sizeSp) {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(sizeSp);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(padding, 0, padding, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                (int) (48 * getResources().getDisplayMetrics().density));
        lp.addRule(rule);
        addView(tv, lp);
        return tv;
    }

    public void setOnTitleClickListener(TitleOnClickListener listener) {
        this.listener = listener;
    }

    public void setRight_button_text(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setRight_button_textColor(int color) {
        tvRight.setTextColor(color);
    }
}
