// Stand-in for AutoLayout's AutoLinearLayout (com.zhy.autolayout): only its LayoutParams, plain LinearLayout ones, no scaling.
package com.zhy.autolayout;

import android.widget.LinearLayout;

public class AutoLinearLayout {

    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
