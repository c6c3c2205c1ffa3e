package com.calvilor.ingdannews.ui.view.magicindicator;

import android.view.View;

import java.util.List;

/**
 * The mark under the selected tab of CommonNavigator; it must be a View. It is laid over the
 * titles, in the same box.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** The title views, one per page, whose bounds place the indicator. */
    void setTitleViews(List<View> titleViews);
}
