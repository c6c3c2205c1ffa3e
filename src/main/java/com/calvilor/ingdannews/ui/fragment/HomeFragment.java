/*
 * Builds the home screen from the channel list the presenter delivers: a row of text tabs in a
 * horizontal scroll and a pager with one HomeItemFragment per channel. initViews sets up the pager
 * adapter and page listener before initNet asks for channels, so showChannels always has an
 * adapter to refresh. mChannels is shared by the adapter and the tabs. A tab click moves the
 * pager, and a page change recolors the tabs through selectTab.
 */
package com.calvilor.ingdannews.ui.fragment;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.model.net.ClassficationBean;
import com.calvilor.ingdannews.presenter.activity.HomePresenter;
import com.calvilor.ingdannews.presenter.api.CommentSubscriber;
import com.calvilor.ingdannews.ui.base.BaseFragment;
import com.calvilor.ingdannews.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：频道标签 + 每个频道一页HomeItemFragment
 */
public class HomeFragment extends BaseFragment {
    private HorizontalScrollView mHsvTabs;
    private LinearLayout mLlTabs;
    private ViewPager mViewPager;
    private HomePresenter mPresenter;
    /**
     * Backing list of the pager adapter; it is changed in place so that the adapter keeps reading
     * the same object.
     */
    private List<ClassficationBean.DataBean> mChannels = new ArrayList<>();
    // 上次显示的频道，相同则不重建（无网络时缓存和网络结果可能先后到达）
    private String mChannelKey = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        mPresenter = new HomePresenter();
        mHsvTabs = (HorizontalScrollView) findViewById(R.id.home_hsv_tabs);
        mLlTabs = (LinearLayout) findViewById(R.id.home_ll_tabs);
        mViewPager = (ViewPager) findViewById(R.id.home_vp);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page is built from the channel at its index, so mChannels must be updated
                // before notifyDataSetChanged.
                ClassficationBean.DataBean channel = mChannels.get(position);
                return HomeItemFragment.getInstance(channel.title, channel.id, "" + position);
            }

            @Override
            public int getCount() {
                return mChannels.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // 频道变化时重建所有页面
                return PagerAdapter.POSITION_NONE;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    @Override
    protected void initNet() {
        mPresenter.setClassfication(new CommentSubscriber<ClassficationBean>(mContext) {
            @Override
            public void onNext(ClassficationBean classficationBean) {
                // Empty or missing data leaves the current channels in place instead of clearing
                // the tabs.
                if (classficationBean != null && classficationBean.data != null && classficationBean.data.size() > 0) {
                    showChannels(classficationBean.data);
                }
            }
        });
    }

    private void showChannels(List<ClassficationBean.DataBean> channels) {
        // The key joins the id and title of every channel; channels 1/A and 2/B give "1:A,2:B,".
        // An equal key means the same channels in the same order, and the rebuild is skipped.
        StringBuilder key = new StringBuilder();
        for (ClassficationBean.DataBean channel : channels) {
            key.append(channel.id).append(":").append(channel.title).append(",");
        }
        if (mChannelKey.equals(key.toString())) {
            return;
        }
        mChannelKey = key.toString();
        mChannels.clear();
        mChannels.addAll(channels);
        // Tabs are rebuilt from scratch so that their indices match the pager positions used by
        // the click listeners and selectTab.
        mLlTabs.removeAllViews();
        for (int i = 0; i < mChannels.size(); i++) {
            final int position = i;
            TextView tab = new TextView(mContext);
            tab.setText(mChannels.get(i).title);
            tab.setTextSize(16);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(UIUtils.dip2px(12), 0, UIUtils.dip2px(12), 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mLlTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Refreshing after mChannels changes makes the pager drop its old pages, because
        // getItemPosition answers POSITION_NONE.
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        // Called directly because setCurrentItem(0) fires no page change when the pager is already
        // on page 0.
        selectTab(0);
    }

    // 选中的标签变红并滚动到可见处
    private void selectTab(int position) {
        for (int i = 0; i < mLlTabs.getChildCount(); i++) {
            TextView tab = (TextView) mLlTabs.getChildAt(i);
            tab.setTextColor(i == position ? Color.parseColor("#D32F2F") : Color.parseColor("#1d1d1d"));
        }
        View selected = mLlTabs.getChildAt(position);
        if (selected != null) {
            // Centers the tab: a tab at left 400 and 100 wide, in a strip 300 wide, scrolls to 400
            // - (300 - 100) / 2 = 300. The scroll view clamps targets outside its range, such as
            // negative values.
            mHsvTabs.smoothScrollTo(selected.getLeft() - (mHsvTabs.getWidth() - selected.getWidth()) / 2, 0);
        }
    }
}
