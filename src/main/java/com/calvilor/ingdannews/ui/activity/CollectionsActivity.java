/*
 * Shows two collection lists, news and projects, as swipeable pages under a tab strip with a
 * sliding underline. initViews applies the immersive status bar and looks up the pager, the
 * indicator and the back button. initNet relies on those views: it builds one
 * CollectionItemFragment per title, sets the pager adapter, then configures the indicator's
 * navigator and binds it to the pager. The title list, fragment list and both adapters share index
 * positions, so the order of mDataList sets the tab order. initEvent makes the back button finish
 * the screen, and onDestroy releases the status-bar setup.
 */
package com.calvilor.ingdannews.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.gyf.barlibrary.ImmersionBar;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.base.BaseActivity;
import com.calvilor.ingdannews.ui.fragment.CollectionItemFragment;
import com.calvilor.ingdannews.ui.view.magicindicator.ColorFlipPagerTitleView;
import com.calvilor.ingdannews.ui.view.magicindicator.CommonNavigator;
import com.calvilor.ingdannews.ui.view.magicindicator.CommonNavigatorAdapter;
import com.calvilor.ingdannews.ui.view.magicindicator.IPagerIndicator;
import com.calvilor.ingdannews.ui.view.magicindicator.IPagerTitleView;
import com.calvilor.ingdannews.ui.view.magicindicator.LinePagerIndicator;
import com.calvilor.ingdannews.ui.view.magicindicator.MagicIndicator;
import com.calvilor.ingdannews.ui.view.magicindicator.SimplePagerTitleView;
import com.calvilor.ingdannews.ui.view.magicindicator.ViewPagerHelper;
import com.calvilor.ingdannews.ui.view.LazyViewPagers;
import com.calvilor.ingdannews.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectionsActivity extends BaseActivity {
    private ImageView mIvBack;
    private CollectionsActivity mContext;    //收藏界面
    private boolean mLightStatusBarAvailable;

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    private LazyViewPagers mVp;
    private MagicIndicator magicIndicator;
    /**
     * Tab titles; each index is both the tab position and the string argument given to that tab's
     * fragment.
     */
    String[] channels = new String[]{"资讯收藏","项目收藏"};
    /**
     * Arrays.asList returns a fixed-size list backed by channels, so titles cannot be added or
     * removed through it.
     */
    private List<String> mDataList = Arrays.asList(channels);
    /**
     * Holds one fragment per title; the pager adapter returns these same instances.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();



    @Override
    protected int getContentViewId() {
        return R.layout.fragment_collection;
    }


    /**
     * FragmentPagerAdapter asks getItem only for positions the fragment manager has not already
     * attached, so a page's fragment is created once per position.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDataList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // mFragments must be filled before the pager requests items; initNet does this before
            // setAdapter.
            return mFragments.get(position);
        }

    }

    @Override
    protected void initViews() {
        mContext = this;
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .init();
        mVp = (LazyViewPagers) findViewById(R.id.collection_vp);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mIvBack = (ImageView) findViewById(R.id.collection_list_back);

    }


    @Override
    protected void initNet() {
        super.initNet();
        // Clearing first means a repeated initNet call does not append a second set past
        // mDataList's size.
        mFragments.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            // Each fragment gets its title and its index as text, e.g. the second tab gets "项目收藏"
            // and "1".
            mFragments.add(CollectionItemFragment.getInstance(mDataList.get(i), "" + i));
        }
        mVp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list counts as zero tabs.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return super.getTitleWeight(context, index);
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#2b2b2b"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#d6000f"));
                simplePagerTitleView.setTextSize(16);
                // Tapping a tab moves the pager to that tab's index; index is final so the
                // listener captures it.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2); // fixed line width
                // Sizes are given in dp and converted to pixels: a 2dp high, 64dp wide underline.
                indicator.setLineHeight(UIUtils.dip2px(2));
                indicator.setLineWidth(UIUtils.dip2px(64));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#df3031"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mVp);

    }

    @Override
    protected void initEvent() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state created in initViews.
        ImmersionBar.with(this).destroy();
    }

}
