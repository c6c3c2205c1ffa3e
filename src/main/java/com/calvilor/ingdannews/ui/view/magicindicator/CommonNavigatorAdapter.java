package com.calvilor.ingdannews.ui.view.magicindicator;

import android.content.Context;

/**
 * Supplies CommonNavigator's titles and indicator.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /** The share of the width this title takes; every title gets 1 unless overridden. */
    public float getTitleWeight(Context context, int index) {
        return 1;
    }
}
