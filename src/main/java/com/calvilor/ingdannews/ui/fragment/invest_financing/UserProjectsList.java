/*
 * Keeps the activity and the inflated root view that the fragment passes for entrepreneur users,
 * adding no behaviour to that view.
 */
package com.calvilor.ingdannews.ui.fragment.invest_financing;

import android.app.Activity;
import android.view.View;

public class UserProjectsList {
    private final Activity mContext;
    private final View mRootView;

    public UserProjectsList(Activity context, View rootView) {
        mContext = context;
        mRootView = rootView;
    }
}
