/*
 * Checks strings for null or zero length; " " is not empty.
 */
package com.calvilor.ingdannews.utils;

public class StringUtils {

    /**
     * null或""时为true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
