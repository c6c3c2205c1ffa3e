/*
 * Draws a bar of set width and height along its bottom, centred under a title and sliding toward
 * the next title as onPageScrolled reports progress. onDraw reads title bounds from the list given
 * to setTitleViews and moves the bar's two ends separately, each through its own interpolator.
 */
package com.calvilor.ingdannews.ui.view.magicindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.List;

/**
 * A line along the bottom under the current title, sliding to the next one as the pager
 * scrolls: its left end moves by the start interpolator, its right end by the end one.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLineHeight;
    private float mLineWidth;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private int[] mColors = new int[]{0xffdf3031};
    private List<View> mTitles;
    private int mPosition;
    private float mOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        // Defaults of 3 dp tall and 10 dp wide, converted to pixels.
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = 3 * density;
        mLineWidth = 10 * density;
    }

    /** Only mode 2 is drawn: the line is setLineWidth wide, centred under the title. */
    public void setMode(int mode) {
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator;
    }

    /** One colour per page, repeating. */
    public void setColors(int... colors) {
        mColors = colors;
    }

    @Override
    public void setTitleViews(List<View> titleViews) {
        mTitles = titleViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitles == null || mTitles.isEmpty()) {
            return;
        }
        int last = mTitles.size() - 1;
        // Both indices are clamped to the last title, so on the last page current and next
        // coincide and the bar stays put.
        float[] current = edges(mTitles.get(Math.min(mPosition, last)));
        float[] next = edges(mTitles.get(Math.min(mPosition + 1, last)));
        // With linear interpolators at offset 0.5, current edges 90..110 and next edges 290..310
        // give a bar at 190..210.
        float left = current[0] + (next[0] - current[0]) * mStartInterpolator.getInterpolation(mOffset);
        float right = current[1] + (next[1] - current[1]) * mEndInterpolator.getInterpolation(mOffset);
        // Colours cycle by page: with two colours, page 3 uses the second.
        mPaint.setColor(mColors[mPosition % mColors.length]);
        canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mPaint);
    }

    private float[] edges(View title) {
        // Title bounds are in the same box the indicator fills, so the title's centre is also the
        // bar's centre here.
        float center = (title.getLeft() + title.getRight()) / 2f;
        return new float[]{center - mLineWidth / 2, center + mLineWidth / 2};
    }
}
