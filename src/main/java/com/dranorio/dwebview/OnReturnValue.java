/*
 * Single-method callback that receives a returned value of type T.
 */
package com.dranorio.dwebview;

public interface OnReturnValue <T> {
    public void onValue(T retValue);
}
