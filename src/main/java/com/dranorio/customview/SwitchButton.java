package com.dranorio.customview;

import android.content.Context;
import android.util.AttributeSet;

/** The same switch as switechbuttonview.SwitchButton, under the name OrderInformation's layout uses. */
public class SwitchButton extends com.dranorio.customview.switechbuttonview.SwitchButton {
    public SwitchButton(Context context, AttributeSet attrs) { super(context, attrs); }
}
