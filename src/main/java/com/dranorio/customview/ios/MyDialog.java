/*
 * Builds an iOS-looking dialog from views made in code. Apart from setCancelable, which acts on
 * the Dialog at once, the setters only store text, lists and listeners in fields. builder() reads
 * those fields, builds a rounded white LinearLayout and sets it as the Dialog's content, so a
 * setter called after builder() shows no change until builder() runs again. The style chosen in
 * the constructor picks one of two branches in builder(): a centred card at three quarters of the
 * screen width, or a full-width sheet at the bottom. show() only displays what builder() prepared.
 */
package com.dranorio.customview.ios;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * iOS-style dialog builder. The setters record the parts, builder() lays them out and show()
 * shows the dialog. new MyDialog(context) is a centred alert (title, message, negative and
 * positive buttons); new MyDialog(context, "BOTTOM") is an action sheet at the bottom of the
 * screen (title, a list of choices, a cancel button). Every button and choice dismisses the
 * dialog, then calls its listener.
 */
public class MyDialog {
    private static final int BLUE = 0xFF007AFF;
    private final Context context;
    private final boolean bottom;
    private final Dialog dialog;
    /**
     * Read once and used to turn dp sizes into pixels: at density 3 the 12 dp corner radius and
     * padding become 36 px, and the 48 dp button height becomes 144 px.
     */
    private final float density;
    private String title, message, bottomTitle;
    private String positiveText, negativeText, bottomNegativeText;
    private View.OnClickListener positiveListener, negativeListener, bottomNegativeListener;
    private List<String> items;
    private List<Integer> itemIds;
    private AdapterView.OnItemClickListener itemListener;
    /** The negative button once builder() has run. */
    protected TextView btnNegative;

    public MyDialog(Context context) {
        this(context, null);
    }

    public MyDialog(Context context, String style) {
        this.context = context;
        // Calling equals on the literal lets a null style through, so the one-argument constructor
        // gets the alert. Only the exact string "BOTTOM" selects the sheet; "bottom" gives the
        // alert.
        this.bottom = "BOTTOM".equals(style);
        this.density = context.getResources().getDisplayMetrics().density;
        dialog = new Dialog(context);
        // requestWindowFeature must run before any content is set, so it has to come here and not
        // in builder(), which calls setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window lets the rounded corners of the root background show, instead of
        // the window's default background behind them.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public MyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MyDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MyDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public MyDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public MyDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public MyDialog setBottomTitle(String title) {
        bottomTitle = title;
        return this;
    }

    public MyDialog setListView(List<String> items, AdapterView.OnItemClickListener listener) {
        return setListView(items, null, listener);
    }

    /** ids gives each choice the id passed to the listener (by default its position). */
    public MyDialog setListView(List<String> items, List<Integer> ids,
                                AdapterView.OnItemClickListener listener) {
        this.items = items;
        // A null ids makes getItemId fall back to positions. A non-null list needs an entry for
        // every item, because getItemId indexes it by position.
        this.itemIds = ids;
        this.itemListener = listener;
        return this;
    }

    public MyDialog setBottomNegativeButton(String text, View.OnClickListener listener) {
        bottomNegativeText = text;
        bottomNegativeListener = listener;
        return this;
    }

    public MyDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(12 * density);
        root.setBackground(background);
        // Width in pixels for the centred alert, for example 1080 * 0.75 = 810. The bottom branch
        // replaces it with MATCH_PARENT.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75);
        if (bottom) {
            if (bottomTitle != null) {
                root.addView(text(bottomTitle, 14, Color.GRAY, false));
            }
            if (items != null) {
                root.addView(choices());
            }
            if (bottomNegativeText != null) {
                root.addView(button(bottomNegativeText, bottomNegativeListener));
            }
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (title != null) {
                root.addView(text(title, 18, Color.BLACK, true));
            }
            if (message != null) {
                root.addView(text(message, 15, Color.DKGRAY, false));
            }
            // The row keeps LinearLayout's default horizontal orientation. Each button gets width
            // 0 and weight 1, so two buttons split the row evenly and a single button fills it.
            // With neither button set, the empty row is still added.
            LinearLayout buttons = new LinearLayout(context);
            if (negativeText != null) {
                // Kept in a field so code outside can reach the negative button. It stays null in
                // the bottom style or when no negative text was set.
                btnNegative = button(negativeText, negativeListener);
                buttons.addView(btnNegative, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
            }
            if (positiveText != null) {
                TextView btnPositive = button(positiveText, positiveListener);
                btnPositive.setTypeface(Typeface.DEFAULT_BOLD);
                buttons.addView(btnPositive, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
            }
            root.addView(buttons);
        }
        dialog.setContentView(root);
        // Called after setContentView so the layout applies to the window that now holds root.
        // Height wraps the content and width is the value chosen above.
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Shared by labels and buttons. setTextSize(int) reads sizeSp in scaled pixels, and the 12 dp
     * padding gives each row its spacing.
     */
    private TextView text(String s, int sizeSp, int color, boolean bold) {
        TextView tv = new TextView(context);
        int padding = (int) (12 * density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.CENTER);
        tv.setText(s);
        tv.setTextSize(sizeSp);
        tv.setTextColor(color);
        if (bold) {
            tv.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return tv;
    }

    private TextView button(String s, final View.OnClickListener listener) {
        TextView tv = text(s, 17, BLUE, false);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. A null listener is allowed and
                // then only closes the dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return tv;
    }

    private ListView choices() {
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public long getItemId(int position) {
                // This value reaches onItemClick as its id argument, with the Integer unboxed to
                // long.
                return itemIds == null ? position : itemIds.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 has a TextView as its root, so the cast holds. super also
                // reuses convertView when a row is recycled.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(BLUE);
                return tv;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first, then the click is passed on with the adapter's id from
                // getItemId.
                dialog.dismiss();
                itemListener.onItemClick(parent, view, position, id);
            }
        });
        return listView;
    }
}
