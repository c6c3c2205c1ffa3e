package com.calvilor.ingdannews.ui.view.magicindicator;

import android.support.v4.view.ViewPager;

import com.calvilor.ingdannews.ui.view.LazyViewPagers;

/**
 * Ties a MagicIndicator to a pager: page events go to the indicator, which starts on the
 * pager's current page. Call it after MagicIndicator.setNavigator.
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, LazyViewPagers viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
        magicIndicator.onPageScrolled(viewPager.getCurrentItem(), 0, 0);
    }
}
