// Stand-in for ZLoading (com.zyao89:zloading): only the members this app calls.
package com.zyao89.view.zloading;

/** Loading animation types; the app uses only SINGLE_CIRCLE. */
public enum Z_TYPE {
    SINGLE_CIRCLE
}
