// Stand-in for rey5137 Material (com.github.rey5137:material): only the members this app calls.
package com.rey.material.app;

import android.app.Dialog;
import android.content.Context;

/** The app only declares a field of this type and never makes one. */
public class BottomSheetDialog extends Dialog {

    public BottomSheetDialog(Context context) {
        super(context);
    }
}
