/*
 * Decides whether the status bar can use dark icons, from the SDK level or from ROM checks based
 * on a system property and the build display string.
 */
package com.calvilor.ingdannews.utils;

import android.os.Build;

import java.lang.reflect.Method;

public class RomUtils {

    /**
     * 状态栏能否显示深色图标：Android 6.0及以上，或MIUI、Flyme
     */
    public static boolean isLightStatusBarAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || isMIUI() || isFlyme();
    }

    static boolean isMIUI() {
        return !StringUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // Reflection on the hidden SystemProperties class; any failure returns null, which
            // isMIUI reads as false.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
