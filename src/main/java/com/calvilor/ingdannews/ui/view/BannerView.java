/*
 * Auto-scrolling image carousel. refreshUI inflates a ViewPager and a row of indicator dots for a
 * list of BannerData, and the pager's adapter reports Integer.MAX_VALUE pages, so swiping wraps
 * around by taking positions modulo the list size. A single-thread scheduled executor runs
 * SwitchTask every five seconds; it computes the next page index and hands it to a main-thread
 * Handler that moves the pager. Touching the banner stops the timer and lifting the finger
 * restarts it, and the timer also stops and starts as the view leaves and joins a window. Tapping
 * an image opens a web, audio or investment page depending on the item's fields, and every page
 * change is reported to Umeng analytics.
 */
package com.calvilor.ingdannews.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.application.MyApplication;
import com.calvilor.ingdannews.model.net.BannerDataBean;
import com.calvilor.ingdannews.ui.activity.AudioSharingActivity;
import com.calvilor.ingdannews.ui.activity.BannerDetailActivity;
import com.calvilor.ingdannews.ui.activity.InvestDetailActivity;
import com.calvilor.ingdannews.utils.BitmapManager;
import com.calvilor.ingdannews.utils.DensityUtil;
import com.calvilor.ingdannews.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页图片banner轮播View
 */
public class BannerView extends RelativeLayout implements
        ViewPager.OnPageChangeListener, View.OnTouchListener {

    /**
     * Next page index, written by SwitchTask on the executor thread and read by the handler on the
     * main thread.
     */
    private int mCurrentItem;
    private ScheduledExecutorService mPool;
    /**
     * Created on the thread that builds the view, so setCurrentItem runs on the UI thread that
     * owns the pager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (mViewPager) {
                mViewPager.setCurrentItem(mCurrentItem);// 切换当前显示的图片
            }
        }
    };
    private SwitchTask mTask = new SwitchTask();
    private List<BannerDataBean.BannerData> mDatas;

    public BannerView(
            Context context) {
        this(context, null);
    }
    public BannerView(
            Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOnTouchListener(this);
    }
    /**
     * Seconds before the first automatic switch and between later ones.
     */
    private static final int TIME = 5;
    public boolean isShowPoint;
    private TextView mTitle;
    protected LinearLayout mIndicatorContainer;
    protected ViewPageCompat mViewPager;
    private View mFlBanner;
    private Context mContext;

    /**
     * Uses views created by refreshUI, so it must run after it. It moves the dots to a 50dp bar
     * centered at the bottom, where the title was.
     */
    public void hideTitle() {
        mTitle.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 50));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        layoutParams.setMargins(0, 0, 0, 20);
        mIndicatorContainer.setLayoutParams(layoutParams);
        mIndicatorContainer.setGravity(Gravity.CENTER);

    }
    /**
     * The list must not be empty, because the centering step below takes a modulo by its size.
     */
    public void refreshUI(List data) {

        mDatas = data;

        // Clears the previous layout and timer so repeated refreshes do not stack pagers or
        // executors.
        removeAllViews();

        stop();

        View view = View.inflate(getContext(), R.layout.item_home_picture, this);
        mFlBanner = view.findViewById(R.id.id_fl_banner);
        mTitle = (TextView) view.findViewById(R.id.item_home_picture_title);
        mViewPager = (ViewPageCompat) view
                .findViewById(R.id.item_home_picture_pager);
        mIndicatorContainer = (LinearLayout) view
                .findViewById(R.id.item_home_picture_container_indicator);
        mViewPager.setAdapter(new PicAdapter());

        for (int i = 0; i < data.size(); i++) {
            View point = new View(getContext());
            point.setBackgroundResource(R.drawable.point_normal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) (UIUtils.dip2px(3) + 0.5f),
                    (int) (UIUtils.dip2px(3) + 0.5f));
            if (i != 0) {
                params.leftMargin = UIUtils.dip2px(6);
                params.bottomMargin = UIUtils.dip2px(10);
                point.setAlpha(0.8f);
            } else {
                point.setBackgroundResource(R.drawable.point_press);
            }
            mIndicatorContainer.addView(point,params);
        }

        // The dots stay hidden here; start() makes them visible again only when there is more than
        // one item.
        mIndicatorContainer.setVisibility(View.GONE);
        mViewPager.addOnPageChangeListener(this);

        // Starts near the middle so the user can swipe far in both directions. The value is
        // rounded down to a multiple of the list size so item 0 shows first: with 5 items,
        // 1073741823 becomes 1073741820, and 1073741820 % 5 is 0.
        int item = (Integer.MAX_VALUE / 2);
        item = item - item % mDatas.size();
        mViewPager.setCurrentItem(item);// 显示到中间

        mViewPager.requestDisallowInterceptTouchEvent(true);
        start();
        mViewPager.setOnTouchListener(this);

        setVisibility(View.VISIBLE);

    }


    // BannerView页面被选中回调
    @Override
    public void onPageSelected(int pos) {
        // Maps the virtual page back to a list index; for example, page 1073741821 with 5 items is
        // item 1.
        int position = pos % mDatas.size();
        BannerDataBean.BannerData data = mDatas.get(position);
        mTitle.setText(data.title);
        int childCount = mIndicatorContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mIndicatorContainer.getChildAt(i);
            // The selected dot is 5dp and the others 3dp, and each dot after the first gets a 6dp
            // left margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) (UIUtils.dip2px(3) + 0.5f),
                    (int) (UIUtils.dip2px(3) + 0.5f));
            if (position == i) {
                params = new LinearLayout.LayoutParams(UIUtils.dip2px(5),
                        UIUtils.dip2px(5));
            }
            if (i != 0) {
                params.leftMargin = UIUtils.dip2px(6);
            }
            view.setLayoutParams(params);
            view.setBackgroundResource((position == i) ? R.drawable.point_press
                    : R.drawable.point_normal);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("NetworkType", MyApplication.mNetworkType);
        map.put("AppVersion", MyApplication.mLocalVersion);
        map.put("DeviceName", MyApplication.mBrand + ' ' + MyApplication.mModel);
        MobclickAgent.onEvent(mContext, "ScrollBanner", map);

    }


    // BannerView滚动状态改变回调
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // BannerView滚动回调
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     *从Window中移除时被调用
     */
    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so its thread does not keep posting page changes to a detached view.
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * 添加到Window中时被调用
     */
    @Override
    protected void onAttachedToWindow() {
        // Restarts the timer when the view is shown again; nothing happens until refreshUI has
        // supplied more than one item.
        start();
        super.onAttachedToWindow();
    }


    // 定时切换到下一张图片
    private class SwitchTask implements Runnable {

        @Override
        public void run() {
            // Only reads the current page and requests the next one; the pager itself is changed
            // only by the handler on the main thread.
            synchronized (mViewPager) {
                mCurrentItem = mViewPager.getCurrentItem();
                mCurrentItem++;// 切换下一张
                handler.obtainMessage().sendToTarget();// 完成切换
            }
        }

    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Stopping on down and restarting on up or cancel pauses auto-scrolling while a finger is
        // on the banner. Returning false leaves the event to the pager and to click handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stop();
                break;
            case MotionEvent.ACTION_CANCEL:
                start();
                break;
            case MotionEvent.ACTION_UP:
                start();
                break;
        }
        return false;
    }

    public void setIsShowPoint(boolean res) {
        isShowPoint = res;
    }

    /**
     * A single item has nothing to rotate, so no timer starts. Any running executor is shut down
     * first, so only one timer drives the pager.
     */
    public void start() {
        if (mDatas != null && mDatas.size() > 1) {


            // A true isShowPoint hides the dots; false shows them.
            mIndicatorContainer.setVisibility((isShowPoint) ? GONE : VISIBLE);

            if (mPool != null && !mPool.isShutdown()) {
                mPool.shutdownNow();
            }

            mPool = Executors.newSingleThreadScheduledExecutor();
            // 将一个定时任务加入到线程池
            mPool.scheduleAtFixedRate(mTask, TIME,
                    TIME, TimeUnit.SECONDS);
        }
    }

    public void stop() {

        // Setting mPool to null lets the next start() begin from a fresh executor.
        if (mPool != null && !mPool.isShutdown()) {
            mPool.shutdownNow();
            mPool = null;
        }

    }

    public interface OnBannerClickLinstener {
        public void onItemClick(BannerDataBean.BannerData data);
    }

    private OnBannerClickLinstener mLinstener;

    public void setOnBannerClickLinstener(
            OnBannerClickLinstener linstener) {
        this.mLinstener = linstener;
    }

    private class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            // One item gives a single page with no wrap-around, more items give an effectively
            // endless pager, and no data gives no pages.
            return mDatas != null ?
                    (mDatas.size() == 1 ? mDatas.size() : Integer.MAX_VALUE)
                    : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                                      int position) {
            final int pos;
            // Guards the modulo against an empty list.
            if (mDatas.size() > 0) {
                pos = position % mDatas.size();
            } else {
                pos = position;
            }
            ImageView iv = new ImageView(getContext());
            final BannerDataBean.BannerData dataBean = mDatas.get(pos);
            BitmapManager.displayImage(iv, dataBean.banner_url + "", R.drawable.small_noimg);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // 触摸图片时暂停或恢复自动轮播
            iv.setOnTouchListener(BannerView.this);

            // 设置Item的点击回调
            iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View onClickV) {
                    // An empty article_id with a click_url opens the link in BannerDetailActivity.
                    // Otherwise the channel "players" opens AudioSharingActivity and "stock" opens
                    // InvestDetailActivity, each given the article_id; any other item does nothing
                    // on tap.
                    if (TextUtils.equals(dataBean.article_id, "") && !TextUtils.isEmpty(dataBean.click_url)) {
                        // 点击的banner url不为空时，用webview加载
                        String click_url = dataBean.click_url;
                        Intent intent = new Intent(getContext(), BannerDetailActivity.class);
                        intent.putExtra("click_url", click_url);
                        getContext().startActivity(intent);
                    } else if ("players".equals(dataBean.channel)) {
                        Intent intent = new Intent(getContext(), AudioSharingActivity.class);
                        intent.putExtra("player_id", dataBean.article_id);
                        getContext().startActivity(intent);
                    }else if (TextUtils.equals(dataBean.channel,  "stock")) {
                        Intent intent = new Intent(getContext(), InvestDetailActivity.class);
                        intent.putExtra("project_id", dataBean.article_id);
                        getContext().startActivity(intent);
                    }
                }
            });
            container.addView(iv);

            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * Shows or hides the banner frame; before refreshUI has inflated it, the call does nothing.
     */
    public void setFLBannerVisible(boolean res) {
        if (mFlBanner != null) {
            if (res) {
                mFlBanner.setVisibility(View.VISIBLE);
            } else {
                mFlBanner.setVisibility(View.GONE);
            }
        }
    }

}
