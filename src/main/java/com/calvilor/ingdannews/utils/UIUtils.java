/*
 * App-wide helpers: the application context and resources, a main-thread Handler, and a list of
 * open Activities that exit() finishes.
 */
package com.calvilor.ingdannews.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.calvilor.ingdannews.application.MyApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UIUtils {

    /**
     * Bound to the main Looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * 打开着的Activity，BaseActivity创建时加入、销毁时移除
     */
    private static final List<Activity> sOpenActivitys = new LinkedList<>();

    /**
     * 应用的Context，由MyApplication在任何Activity创建之前设置
     */
    public static Context getContext() {
        return MyApplication.getContext();
    }

    /**
     * 主线程的Handler
     */
    public static Handler getHandler() {
        return sHandler;
    }

    public static List<Activity> getOpenActivitys() {
        // Returns the live list, not a copy, so changes made by callers change the shared state.
        return sOpenActivitys;
    }

    /**
     * 关闭所有打开着的Activity
     */
    public static void exit() {
        // 每个Activity销毁时会把自己移出列表，所以遍历副本
        List<Activity> activities = new ArrayList<>(sOpenActivitys);
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once so the list is empty even before the finished Activities are destroyed.
        sOpenActivitys.clear();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * dp转px
     */
    public static int dip2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Same rounding as DensityUtil.dip2px: 3 dp at density 1.5 gives 5.
        return (int) (dp * density + 0.5f);
    }
}
