/*
 * Holds one static dialog reference and dismisses it on request.
 */
package com.calvilor.ingdannews.utils;

import android.app.Dialog;

public class DialogUtils {

    /**
     * 当前显示着的提示框，没有时为null
     */
    private static Dialog sDialog;

    /**
     * 关闭提示框；没有提示框显示时什么也不做
     */
    public static void dismiss() {
        Dialog dialog = sDialog;
        // The field is cleared before dismissing, so it is empty even when dismiss throws.
        sDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
