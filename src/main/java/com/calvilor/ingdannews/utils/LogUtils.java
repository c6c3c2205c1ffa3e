/*
 * Logs any object at debug level under one tag; null prints as "null".
 */
package com.calvilor.ingdannews.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "INnews";

    public static void print(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
