/*
 * Lets the user drag an activity's content from a screen edge to the right, and closes the
 * activity when the content is dragged or flung away. onActivityCreate saves the theme's window
 * background, makes the window transparent and creates the SwipeLayout. onPostCreate and
 * setSwipeEdge both need that layout, so onActivityCreate must run first. onPostCreate then wraps
 * the decor view's content in the layout, whose ViewDragHelper captures drags that start at mEdge
 * while DragCallback clamps, dims, settles and finally finishes the activity.
 */
package com.calvilor.ingdannews.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe to close: a drag from the chosen screen edge slides the activity's content to the right,
 * and letting go past a third of the width (or flinging) finishes the activity. Call
 * onActivityCreate after setContentView and onPostCreate from Activity.onPostCreate.
 */
public class SwipeHelper {
    /**
     * Position past which a release without horizontal speed closes; on a layout 1080 px wide that
     * is 324 px.
     */
    private static final float CLOSE_PERCENT = 0.3f;

    private final Activity mActivity;
    private SwipeLayout mSwipeLayout;
    /**
     * Theme background id, 0 when absent; it is moved onto the content so the content stays opaque
     * over the transparent window.
     */
    private int mBackgroundRes;

    public SwipeHelper(Activity activity) {
        mActivity = activity;
    }

    /** Makes the window see-through; the content gets the theme's window background instead. */
    public void onActivityCreate() {
        TypedArray a = mActivity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        mBackgroundRes = a.getResourceId(0, 0);
        a.recycle();
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mSwipeLayout = new SwipeLayout(mActivity);
    }

    /** Moves the decor view's content into the swipe layout. */
    public void onPostCreate() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (mBackgroundRes != 0) {
            content.setBackgroundResource(mBackgroundRes);
        }
        // The content must leave the decor before it can be added to another parent.
        decor.removeView(content);
        mSwipeLayout.addView(content);
        decor.addView(mSwipeLayout);
    }

    /** edge: the ViewDragHelper edge flag the drag starts from; the content slides right (EDGE_LEFT = 1). */
    public void setSwipeEdge(int edge) {
        mSwipeLayout.mDragHelper.setEdgeTrackingEnabled(edge);
        mSwipeLayout.mEdge = edge;
    }

    private class SwipeLayout extends FrameLayout {
        final ViewDragHelper mDragHelper;
        int mEdge = ViewDragHelper.EDGE_LEFT;
        /**
         * Darkness of the strip the content uncovers: 1 at rest, 0 at the full width.
         */
        private float mScrimAlpha;

        SwipeLayout(Context context) {
            super(context);
            mDragHelper = ViewDragHelper.create(this, new DragCallback());
            mDragHelper.setEdgeTrackingEnabled(mEdge);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mDragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            mDragHelper.processTouchEvent(event);
            // Returning true keeps the gesture's later events coming, so the helper can follow
            // them.
            return true;
        }

        @Override
        public void computeScroll() {
            // Advances a settle started in onViewReleased by one frame until it ends.
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        @Override
        protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
            boolean result = super.drawChild(canvas, child, drawingTime);
            // Dims the uncovered strip left of the sliding content.
            if (mScrimAlpha > 0 && child.getLeft() > 0) {
                canvas.save();
                canvas.clipRect(0, 0, child.getLeft(), getHeight());
                // Alpha 0x99 scaled by the scrim: half way across, mScrimAlpha is 0.5 and the
                // alpha is 76.
                canvas.drawColor(Color.argb((int) (0x99 * mScrimAlpha), 0, 0, 0));
                canvas.restore();
            }
            return result;
        }

        private void setTranslucent(boolean translucent) {
            // Lets the previous screen show through while dragging; only public from API 30.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                mActivity.setTranslucent(translucent);
            }
        }

        private class DragCallback extends ViewDragHelper.Callback {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only a pointer that went down on mEdge captures the content, and the window
                // turns translucent before the content moves.
                boolean captured = mDragHelper.isEdgeTouched(mEdge, pointerId);
                if (captured) {
                    setTranslucent(true);
                }
                return captured;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between its rest position and one full width to the right.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                mScrimAlpha = 1 - (float) left / getWidth();
                invalidate();
                // Reaching the full width finishes the activity. The isFinishing check avoids a
                // second finish if more positions arrive at that width, and the zero transition
                // skips the usual exit animation.
                if (left >= getWidth() && !mActivity.isFinishing()) {
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any rightward fling closes and any leftward one returns; without speed, the
                // position decides. Width 1000, left 400 and xvel 0 close, because 400 > 300.
                boolean close = xvel > 0 || (xvel == 0 && releasedChild.getLeft() > getWidth() * CLOSE_PERCENT);
                mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // When a settle back to 0 ends, the window turns opaque again; a closing settle
                // ends in finish instead.
                if (state == ViewDragHelper.STATE_IDLE && getChildCount() > 0 && getChildAt(0).getLeft() == 0) {
                    setTranslucent(false);
                }
            }
        }
    }
}
