/*
 * Reads and writes the app's single SharedPreferences file named config; objects go through Gson
 * as JSON strings.
 */
package com.calvilor.ingdannews.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 本地存储：字符串、布尔值，以及经Gson转成JSON保存的对象。
 * 使用应用的Context，可在任意线程调用。
 */
public class SPUtils {

    private static final String FILE_NAME = "config";

    private static final Gson gson = new Gson();

    private static SharedPreferences getSp() {
        // The preferences object is looked up on each call; Android caches it per file name.
        return UIUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        getSp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    /**
     * 对象转成JSON保存
     */
    public static void putObject(String key, Object obj) {
        getSp().edit().putString(key, gson.toJson(obj)).apply();
    }

    /**
     * @return 保存的对象；没有保存过时为null
     */
    public static <T> T getObject(String key, Class<T> cls) {
        String json = getSp().getString(key, null);
        if (json == null || json.length() == 0) {
            return null;
        }
        // Stored JSON that does not fit cls makes Gson throw instead of returning null.
        return gson.fromJson(json, cls);
    }
}
