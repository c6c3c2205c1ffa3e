/*
 * Draws a detached copy of the current section's header row over the top of the list and turns
 * taps on it into clicks on that row. The scroll listener set up in init calls updatePinnedView on
 * every scroll. That method finds the nearest pinned row at or above the first visible one,
 * rebuilds the copy through createPinnedView when the section changes, and sets mTranslateY so the
 * next header pushes the copy up. dispatchDraw then paints the copy over the rows.
 */
package com.calvilor.ingdannews.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header row of the current section pinned at its top while it
 * scrolls; the next section's header pushes it up. Rows whose view type the adapter reports as
 * pinned are the section headers. A tap on the pinned copy clicks that header row.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The caller's scroll listener; the internal listener forwards each callback to it before
     * updating the copy.
     */
    private OnScrollListener mDelegate;
    private View mPinnedView;
    /**
     * Adapter position the copy was built from, or -1 for none; a different section forces a
     * rebuild.
     */
    private int mPinnedPosition = -1;
    /**
     * View type of the current copy; the old copy is passed as convertView only for a header of
     * the same type.
     */
    private int mPinnedType = ITEM_VIEW_TYPE_IGNORE;
    /**
     * Zero or negative offset that lifts the copy while the next header overlaps it; the touch
     * check uses it too.
     */
    private int mTranslateY;
    private boolean mTouchOnPinned;

    public PinnedSectionListView(Context context) {
        super(context);
        init();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Installed on the superclass directly, since the overridden setOnScrollListener only
        // stores the caller's listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mDelegate != null) {
                    mDelegate.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mDelegate != null) {
                    mDelegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                updatePinnedView(firstVisibleItem, visibleItemCount);
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mDelegate = listener;
    }

    @Override
    protected void layoutChildren() {
        // The data may have changed: the pinned copy is rebuilt from the adapter.
        mPinnedPosition = -1;
        super.layoutChildren();
    }

    /**
     * Positions include list header views. With a HeaderViewListAdapter the position is shifted
     * into the wrapped adapter, and positions inside headers or footers are never pinned.
     */
    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            position -= getHeaderViewsCount();
            if (position < 0 || position >= adapter.getCount()) {
                return false;
            }
        }
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView(int first, int visibleCount) {
        int section = -1;
        // Walks back from the first visible row to the nearest pinned one; with headers at 0 and 5
        // and first = 7, section is 5.
        for (int i = Math.min(first, getCount() - 1); i >= 0; i--) {
            if (isPinned(i)) {
                section = i;
                break;
            }
        }
        View firstChild = getChildAt(0);
        // No section yet, or its header row is itself fully in view.
        if (section < 0 || visibleCount == 0 || (section == first && firstChild != null && firstChild.getTop() >= getPaddingTop())) {
            mPinnedView = null;
            mPinnedPosition = -1;
            invalidate();
            return;
        }
        if (section != mPinnedPosition || mPinnedView == null) {
            createPinnedView(section);
        }
        mTranslateY = 0;
        // Only the first header after the top row matters, and its child index is position minus
        // first. With padding 0, copy height 40 and that header's top at 25, the copy moves up by
        // 15.
        for (int i = first + 1; i < first + visibleCount; i++) {
            if (isPinned(i)) {
                int bottom = getPaddingTop() + mPinnedView.getHeight();
                int nextTop = getChildAt(i - first).getTop();
                if (nextTop < bottom) {
                    mTranslateY = nextTop - bottom;
                }
                break;
            }
        }
        invalidate();
    }

    private void createPinnedView(int position) {
        int type = getAdapter().getItemViewType(position);
        View view = getAdapter().getView(position, type == mPinnedType ? mPinnedView : null, this);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // As ListView does for its rows; a reused copy may otherwise fail to relayout.
            lp = generateDefaultLayoutParams();
            view.setLayoutParams(lp);
        }
        // A positive fixed height is used exactly; otherwise the view measures its own. The width
        // matches the list's inner width, so the copy lines up with the rows.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        mPinnedView = view;
        mPinnedType = type;
        mPinnedPosition = position;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            canvas.save();
            // The clip starts at the top padding, so a copy lifted by mTranslateY disappears under
            // that edge instead of drawing into the padding.
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
            canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
            mPinnedView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Only y is checked: a down anywhere above the copy's current bottom edge starts a gesture
        // on the copy.
        if (action == MotionEvent.ACTION_DOWN && mPinnedView != null
                && ev.getY() < getPaddingTop() + mTranslateY + mPinnedView.getHeight()) {
            mTouchOnPinned = true;
        }
        if (!mTouchOnPinned) {
            return super.dispatchTouchEvent(ev);
        }
        // The pinned copy takes the whole gesture, so the row drawn beneath it is not touched.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouchOnPinned = false;
            if (action == MotionEvent.ACTION_UP && mPinnedView != null) {
                // Reported with the header's adapter position and id, as a tap on the row itself
                // would be.
                performItemClick(mPinnedView, mPinnedPosition, getAdapter().getItemId(mPinnedPosition));
            }
        }
        return true;
    }
}
