/*
 * Provides the pull-to-refresh header for XListView: a container inflated from its layout is added
 * with height 0, so nothing shows until setVisibleHeight grows it. The owning list sets that
 * height as the finger moves, compares it with getContentHeight to choose STATE_READY, and calls
 * setState and setTime to update the hint, spinner and last-refresh text.
 */
package com.calvilor.ingdannews.ui.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvilor.ingdannews.R;

/**
 * XListView's pull-to-refresh header. Its visible height follows the finger; the content keeps
 * its own height and is revealed from the bottom.
 */
class XListViewHeader extends LinearLayout {
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_REFRESHING = 2;

    private final LinearLayout mContainer;
    private final View mContent;
    private final ProgressBar mProgressBar;
    private final TextView mHintTextView;
    private final TextView mTimeTextView;
    /**
     * Starts at -1, which matches no state, so the constructor's setState(STATE_NORMAL) is not
     * skipped by the equality check.
     */
    private int mState = -1;

    XListViewHeader(Context context) {
        super(context);
        // Inflated with no parent and then added with its own params, so the container's height
        // can be set directly and starts at 0.
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mContent = mContainer.findViewById(R.id.xlistview_header_content);
        mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
        mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
        mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
        setState(STATE_NORMAL);
    }

    void setState(int state) {
        // Repeating the current state returns early, so repeated calls with the same state leave
        // the views untouched.
        if (state == mState) {
            return;
        }
        mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_READY:
                mHintTextView.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                mHintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                mHintTextView.setText(R.string.xlistview_header_hint_normal);
                break;
        }
        mState = state;
    }

    void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Negative heights are clamped, e.g. -15 gives 0, which hides the header.
        lp.height = Math.max(height, 0);
        mContainer.setLayoutParams(lp);
    }

    int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    /** The height at which a release starts a refresh. */
    int getContentHeight() {
        // Reads the laid-out height, so it is 0 until the content has been measured and laid out.
        return mContent.getHeight();
    }

    void setContentVisible(boolean visible) {
        mContent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    void setTime(String time) {
        mTimeTextView.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
    }
}
