/*
 * Form text checks: blankness defers to CommonFunction.isEmpty, and isEmail matches the whole
 * string against EMAIL.
 */
package com.dranorio.util;

import java.util.regex.Pattern;

/**
 * Text checks for form input.
 */
public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmpty(String str) {
        return CommonFunction.isEmpty(str);
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }
}
