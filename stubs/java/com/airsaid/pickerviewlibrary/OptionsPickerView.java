// Stand-in for airsaid PickerView (com.airsaid.library:pickerview): only the members this app calls.
package com.airsaid.pickerviewlibrary;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;

/** A one-column options picker, shown as a dialog listing the options; a tap picks one. */
public class OptionsPickerView<T> {
    private final Context context;
    private ArrayList<T> options;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> options) {
        this.options = options;
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    /** Choosing row i reports onOptionsSelect(i, 0, 0): there is one column only. */
    public void show() {
        CharSequence[] labels = new CharSequence[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        new AlertDialog.Builder(context)
                .setItems(labels, (dialog, which) -> listener.onOptionsSelect(which, 0, 0))
                .show();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
