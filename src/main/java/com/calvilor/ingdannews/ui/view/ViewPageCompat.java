/*
 * Decides, per gesture, whether the parent may take the touches. On down it stops parents from
 * intercepting, and on each move it keeps that block only while the horizontal travel from the
 * down point is at least the vertical travel. Up, cancel and any other action lift the block.
 */
package com.calvilor.ingdannews.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * BannerView's pager. Inside a list header it keeps horizontal swipes for itself and leaves
 * mostly vertical drags to the list.
 */
public class ViewPageCompat extends ViewPager {
    private float mDownX;
    private float mDownY;

    public ViewPageCompat(Context context) {
        super(context);
    }

    public ViewPageCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Ties go to the pager: dx 10 and dy 10 keep the parent out, while dx 5 and dy 12
                // hand the drag to the list.
                getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                break;
            default:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
