/*
 * Shows short toasts through one shared Toast built from the application context, so a new message
 * replaces the previous text instead of queuing another toast.
 */
package com.calvilor.ingdannews.ui.view;

import android.widget.Toast;

import com.calvilor.ingdannews.application.MyApplication;

public class MyToast {
    private static Toast mToast;

    public static void showText(String text) {
        //运用单例模式、防止出现toast很多的情况
        if (mToast == null) {
            mToast = Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT);
        } else {
            //如果mToast有显示，我们就直接在上一个toast的基础上设置值，而并不需要重新创建toast
            mToast.setText(text);
        }
        mToast.show();

    }
}
