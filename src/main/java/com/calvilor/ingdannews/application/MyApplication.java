/*
 * Sets up process-wide static state when the app starts. onCreate stores the application Context
 * and records the device brand, model, app version name and current network type into public
 * static strings used for statistics. The static getters and setters let any class reach the
 * Context, and the video player registered as currently playing, without holding its own
 * reference. onCreate reads the network type once, at launch.
 */
package com.calvilor.ingdannews.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.calvilor.ingdannews.ui.view.MyVideoPlayer;

public class MyApplication extends Application {

    /**
     * Holds the application context rather than an Activity's, so keeping it in a static field
     * does not keep a screen alive; it is null until onCreate runs.
     */
    private static Context mContext;

    /**
     * 正在使用的播放器，没有时为null
     */
    private static MyVideoPlayer mVideoPlayer;

    // 统计用的设备信息
    public static String mNetworkType = "";
    public static String mLocalVersion = "";
    public static String mBrand = "";
    public static String mModel = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // 在任何Activity（及其中的Presenter）创建之前设置
        mContext = getApplicationContext();
        // Concatenating "" turns a null Build value into the text "null" instead of a null
        // reference.
        mBrand = Build.BRAND + "";
        mModel = Build.MODEL + "";
        mLocalVersion = getLocalVersion();
        // Taken once at startup, so connection changes after launch are not reflected here.
        mNetworkType = getNetworkType();
    }

    public static Context getContext() {
        return mContext;
    }

    public static MyVideoPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    /**
     * 播放器开始播放时登记自己
     */
    public static void setVideoPlayer(MyVideoPlayer videoPlayer) {
        // Replaces any earlier player; passing null clears the registration.
        mVideoPlayer = videoPlayer;
    }

    private String getLocalVersion() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // A null versionName becomes "", so callers never receive null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found, but a lookup failure still falls back
            // to "".
            return "";
        }
    }

    private String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Both cases report "NONE": no active network at all, and a network that exists but is not
        // connected yet.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // getTypeName yields names such as "WIFI" or "MOBILE".
        return info.getTypeName() + "";
    }
}
