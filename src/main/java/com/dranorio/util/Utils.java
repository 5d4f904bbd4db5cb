package com.dranorio.util;

/**
 * Misc helpers.
 */
public class Utils {

    /** True when the click may go ahead; see CommonFunction.isFastClick. */
    public static boolean isFastClick() {
        return CommonFunction.isFastClick();
    }
}
