/*
 * Tracks drags in onTouchEvent. Pulling down at the top opens the refresh header, and pulling up
 * at the end grows the footer's bottom margin. On release it starts onRefresh or onLoadMore
 * through IXListViewListener, then animates the view back with mScroller, which computeScroll
 * applies frame by frame. The caller ends each phase with stopRefresh or stopLoadMore, and a load
 * cannot start during a refresh. The list is its own scroll listener: it loads when scrolling
 * stops at the end and forwards each callback to the caller's listener.
 */
package com.calvilor.ingdannews.ui.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.calvilor.ingdannews.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with pull-to-refresh and load-more. It adds exactly one header of its own, the
 * refresh header, so callers read getHeaderViewsCount() > 1 as "my header is attached". Its
 * load-more footer is added with the first adapter, after any footer a caller added before.
 * Loading starts on a pull up past the end, on reaching the end, or on a tap on the footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Values of mScrollBack: which view the running mScroller animation resizes.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** The finger moves this much farther than the header or footer does. */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Raw y of the previous touch event, -1 outside a gesture, so the next event restarts from its
     * own y.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;
    /**
     * Pull, in pixels, past which a released footer loads: 50 dp, so 100 px at density 2.
     */
    private int mPullLoadDelta;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;
    private XListViewHeader mHeaderView;
    private XListViewFooter mFooterView;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Set once the footer is added, so later setAdapter calls do not add it again.
     */
    private boolean mIsFooterReady;
    private boolean mCanScroll = true;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mPullLoadDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
        // The list listens to its own scrolling; a caller's listener is kept apart and forwarded to.
        super.setOnScrollListener(this);
        mHeaderView = new XListViewHeader(context);
        // Not selectable, so the refresh header never takes item clicks; it is the first header.
        addHeaderView(mHeaderView, null, false);
        mFooterView = new XListViewFooter(context);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderView.setContentVisible(enable);
    }

    /** When off, the footer stays in place with an empty hint, for the caller's end text. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears the loading flag and footer state, so the next startLoadMore is not blocked.
        mPullLoading = false;
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
        if (enable) {
            mFooterView.show();
        } else {
            mFooterView.setHintText("");
        }
    }

    public void setFooterHintText(String text) {
        mFooterView.setHintText(text);
    }

    /** Shows the default "no more data" hint. */
    public void setFooterHintText() {
        mFooterView.setHintText(getContext().getString(R.string.xlistview_footer_hint_nomore));
    }

    public void hideFooterView() {
        mFooterView.hide();
    }

    /** Sets the header's "last updated" label to now. */
    public void setRefreshTime() {
        mHeaderView.setTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
    }

    /** false: the list takes no touches (no scrolling, no pulls); a smooth scroll already started goes on. */
    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            // Runs after mPullRefreshing is cleared, because resetHeaderHeight keeps the header
            // open while refreshing.
            resetHeaderHeight();
            setRefreshTime();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    private void startLoadMore() {
        // The footer tap, the release and the idle scroll all end here. A second trigger while
        // loading or refreshing, or with no listener, does nothing.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing || mListViewListener == null) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        mListViewListener.onLoadMore();
    }

    private boolean isFooterVisible() {
        // True when the last position, which is the footer once an adapter is set, is on screen.
        return getLastVisiblePosition() == getCount() - 1;
    }

    private void updateHeaderHeight(float delta) {
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        if (!mPullRefreshing) {
            // Outside a refresh, the state shows whether a release would refresh: content 60 px
            // and visible 61 px give READY.
            mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        // Keeps the list at its top, so the growing header pushes the rows down.
        setSelection(0);
    }

    /** Collapses the header, or leaves it at its full height while refreshing. */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisibleHeight();
        int finalHeight = mPullRefreshing ? mHeaderView.getContentHeight() : 0;
        // There is nothing to animate when the header is closed, or when refreshing and not pulled
        // beyond the content height. A 100 px header with content 60 while refreshing animates
        // back to 60.
        if (height == 0 || (mPullRefreshing && height <= finalHeight)) {
            return;
        }
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The bottom margin is the footer's pull distance; past mPullLoadDelta the footer shows
        // READY.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (!mPullLoading) {
            mFooterView.setState(height > mPullLoadDelta ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With scrolling off, every event is reported handled without reaching the list, so no
        // scroll, pull or click happens.
        return !mCanScroll || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // At the top, the header takes the move when it is already open or the finger goes
                // down, so an upward move can also shrink it. An 18 px finger move changes the
                // height by 10 px.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && isFooterVisible()
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // The sign flips, so an upward finger move grows the footer margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Every action besides DOWN and MOVE, UP and CANCEL included, ends the pull and
                // acts on the release.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only past the content height; the header then animates to
                    // 0, or to its content height while refreshing.
                    if (mEnablePullRefresh && !mPullRefreshing && mListViewListener != null
                            && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        mListViewListener.onRefresh();
                    }
                    resetHeaderHeight();
                }
                if (isFooterVisible()) {
                    // Past 50 dp a load is attempted; the margin springs back either way.
                    if (mFooterView.getBottomMargin() > mPullLoadDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Applies one animation frame to the header height or the footer margin, chosen by
        // mScrollBack, and asks for another frame until the scroller finishes.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisibleHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolling to the end loads the next page, once rows exist besides the header and footer.
        if (scrollState == SCROLL_STATE_IDLE && isFooterVisible()
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
