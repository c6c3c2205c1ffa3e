/*
 * Base screen that places each subclass layout inside a shared root holding a toolbar and a
 * content frame, then runs setup hooks in a fixed order: initViews, initData, initNet, initEvent.
 * Between onCreate and onDestroy the activity sits in the UIUtils open-activity list. Any
 * ACTION_DOWN that comes within 300 ms of the previous one is swallowed. Loading, retry and error
 * views are stacked onto the content frame. A loading view starts a countdown, and if
 * showContentView is not called before it ends, the retry view takes its place; a click on
 * errorView_rl restarts the timer and calls initNet again.
 */
package com.calvilor.ingdannews.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.view.MyToolBar;
import com.calvilor.ingdannews.utils.RomUtils;
import com.calvilor.ingdannews.utils.StatusBarUtils;
import com.calvilor.ingdannews.utils.UIUtils;
import com.zhy.autolayout.AutoLayoutActivity;

public abstract class BaseActivity extends AutoLayoutActivity implements View.OnClickListener {

    protected Activity mContext;
    protected ViewGroup mChildView;
    protected FrameLayout mContentView;
    protected MyToolBar mToolBar;
    private AnimationDrawable mAnimationDrawable;
    private CountDownTimer mCountDownTimer;
    private View mLoadingView;
    private View mRetryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        // The toolbar and the content frame come from the shared root layout; the subclass only
        // supplies what goes inside the frame.
        View mRootView = View.inflate(this, R.layout.layout_base, null);
        mContentView = (FrameLayout) mRootView.findViewById(R.id.m_base_fl_content);
        // View.inflate with a non-null root attaches the layout to that root and returns the root,
        // so mChildView is the content frame itself.
        mChildView = (ViewGroup) View.inflate(this, getContentViewId(), mContentView);
        setContentView(mRootView);
        mToolBar= (MyToolBar) mRootView.findViewById(R.id.m_toolbar);
        // When a subclass hides the toolbar, no action bar is set and the left-icon listener is
        // never attached.
        if (isShowToolBar()) {
            setSupportActionBar(mToolBar);
            mToolBar.setIvLeftListener(this);
        }else {
            mToolBar.setVisibility(View.GONE);
        }
        setStatusBar();
        // Registered before the hooks run so the activity is already listed while they execute;
        // onDestroy removes it.
        UIUtils.getOpenActivitys().add(this);
    initViews();
        initData();
        initNet();
        initEvent();

    }


    /**
     * 修改状态栏为全透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setStatusBar() {
        // From Lollipop on, the bar is drawn by the app and laid out under. It is transparent with
        // dark icons where RomUtils reports light-bar support, and solid black otherwise. On
        // KitKat only the translucent flag is used.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0及以上修改状态栏为全透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (!RomUtils.isLightStatusBarAvailable()) {
                window.setStatusBarColor(Color.BLACK);
            } else {
                StatusBarUtils.setLightStatusBar(this, true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            //4.4-5.0修改状态栏为半透明
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIUtils.getOpenActivitys().remove(this);
        // The timer exists only after showLoadingView has been called.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Subclasses override this to return false and get no toolbar.
     */
    protected boolean isShowToolBar() {
        return true;
    }

    /**
     * Runs after the layout and toolbar are in place and before initData, initNet and initEvent.
     */
    protected abstract void initViews();

    protected void initData() {

    }

    protected void initNet() {

    }

    protected void initEvent() {

    }

    /**
     * 設置界面布局文件,必须实现此方法
     *
     * @return 界面布局文件ID
     */
    protected abstract int getContentViewId();

    /**
     * 获取Activity
     *
     * @return Activity
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * 跳转Activity
     *
     * @param targetActivityClass 目标Activity
     * @param bundle              传入参数
     */
    public void openActivity(Class<?> targetActivityClass, Bundle bundle) {
        Intent intent = new Intent(this, targetActivityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void openActivity(Class<?> targetActivityClass) {
        openActivity(targetActivityClass, null);
    }

    /**
     * Static, so one timestamp is shared by every BaseActivity instance. It starts at class-load
     * time, so a touch within 300 ms of loading also counts as fast.
     */
    private static long lastClickTime = System.currentTimeMillis();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is tested, and returning true consumes it, so the rest of that
        // gesture never reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 快速点击
     */
    public static boolean isFastDoubleClick() {
        // The timestamp is updated on every call. With the previous tap at 1000 ms and this one at
        // 1250 ms, timeD is 250 and the result is true; exactly 300 also returns true.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (timeD > 300) {
            return false;
        }
        return true;
    }

    /**
     * 显示loading界面
     *
     * @param countDown 倒计时　
     * @param viewIndex　记录加载的那个loading界面　１或者２
     */
    public void showLoadingView(int countDown, int viewIndex, @Nullable View retryView) {
        // A second call replaces the earlier loading view and its timer.
        if (mLoadingView != null) {
            mContentView.removeView(mLoadingView);
            mCountDownTimer.cancel();
        }
        mRetryView = retryView;
        // The drawable is kept across calls; six frames of 140 ms each loop because oneShot is
        // false.
        if (mAnimationDrawable == null) {
            mAnimationDrawable = new AnimationDrawable();
        }
        mAnimationDrawable.setOneShot(false);
        Drawable frame = ContextCompat.getDrawable(mContext, R.drawable.loading1);
        mAnimationDrawable.addFrame(frame, 140);
        frame = ContextCompat.getDrawable(mContext, R.drawable.loading2);
        mAnimationDrawable.addFrame(frame, 140);
        frame = ContextCompat.getDrawable(mContext, R.drawable.loading3);
        mAnimationDrawable.addFrame(frame, 140);
        frame = ContextCompat.getDrawable(mContext, R.drawable.loading4);
        mAnimationDrawable.addFrame(frame, 140);
        frame = ContextCompat.getDrawable(mContext, R.drawable.loading5);
        mAnimationDrawable.addFrame(frame, 140);
        frame = ContextCompat.getDrawable(mContext, R.drawable.loading6);
        mAnimationDrawable.addFrame(frame, 140);

        // viewIndex 1 selects loading_view; any other value selects loading_view2.
        if (viewIndex == 1) {
            mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.loading_view, null);
            ImageView loading_iv = (ImageView) mLoadingView.findViewById(R.id.loading_iv);
            loading_iv.setImageDrawable(mAnimationDrawable);
            mAnimationDrawable.start();
        } else {
            mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.loading_view2, null);
            ImageView loading_iv = (ImageView) mLoadingView.findViewById(R.id.loading_iv);
            loading_iv.setImageDrawable(mAnimationDrawable);
            mAnimationDrawable.start();
        }
        // The FrameLayout stacks the loading view on top of the subclass content already in the
        // frame.
        mContentView.addView(mLoadingView);

        // The countdown is in seconds with a floor of 5: 3 becomes 5000 ms and 8 stays 8000 ms,
        // ticking each second.
        int seconds = countDown < 5 ? 5 : countDown;

        mCountDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                showRetryView();
            }
        };
        mCountDownTimer.start();
    }


    //重新加载的界面
    public void showRetryView() {
        // The loading view is hidden rather than removed so that a retry click can show it again.
        mLoadingView.setVisibility(View.GONE);
        // Without a caller-supplied view, retry_view is inflated once and kept in mRetryView for
        // later calls.
        if (mRetryView == null) {
            mRetryView = LayoutInflater.from(mContext).inflate(R.layout.retry_view, null);
        } else {
            mRetryView.setVisibility(View.VISIBLE);
        }
        // Adding a view that already has a parent throws, so it is attached only the first time.
        if (mRetryView.getParent() == null)
            mContentView.addView(mRetryView);
        // Clicks on the retry view go to onClick.
        mRetryView.setOnClickListener(this);
        mCountDownTimer.cancel();
    }

    //要显示的界面
    public void showContentView() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        mContentView.removeView(mLoadingView);
        if (mRetryView != null) {
            mContentView.removeView(mRetryView);
        }
        // This is the content frame itself, because of how it was inflated in onCreate.
        mChildView.setVisibility(View.VISIBLE);
        mCountDownTimer.cancel();
    }

    //错误的界面
    public void showErrorView(@Nullable View errorView) {
        // With no view given, error_view is inflated straight into the content frame; cancelling
        // the timer keeps the retry view from replacing it later.
        if (errorView == null) {
            LayoutInflater.from(mContext).inflate(R.layout.error_view, mContentView);
        } else {
            mContentView.addView(errorView);
        }
        mLoadingView.setVisibility(View.GONE);
        mCountDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar's left icon closes the screen.
            case R.id.toolbar_iv_left:
                finish();
                break;
            case R.id.errorView_rl:
                // The loading view comes back and the retry view is hidden. start() then runs the
                // existing timer again from its full length, and initNet reloads.
                mLoadingView.setVisibility(View.VISIBLE);
                mRetryView.setVisibility(View.GONE);
                mCountDownTimer.start();
                initNet();
                break;
        }
    }
}
