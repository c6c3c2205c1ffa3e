/*
 * Builds the load-more footer for XListView by inflating its layout into this LinearLayout and
 * keeping the content, progress bar and hint views. The owning list drives it through setState for
 * the hint and spinner, setBottomMargin and getBottomMargin for the pull-up distance, and show and
 * hide for the content.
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
 * XListView's load-more footer: a hint text, or a progress bar while loading. Pulling up past the
 * list end raises it by a bottom margin.
 */
class XListViewFooter extends LinearLayout {
    /**
     * States passed to setState; any other value gets the same hint as STATE_NORMAL, with the
     * spinner hidden.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_LOADING = 2;

    private final View mContent;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;

    XListViewFooter(Context context) {
        super(context);
        // Inflating with this as root attaches the layout's views to the footer, so the
        // findViewById calls below search those children.
        LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
        mContent = findViewById(R.id.xlistview_footer_content);
        mProgressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
    }

    void setState(int state) {
        mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        if (state == STATE_READY) {
            mHintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            mHintView.setText(R.string.xlistview_footer_hint_loading);
        } else {
            mHintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    void setHintText(String text) {
        mHintView.setText(text);
    }

    void setBottomMargin(int height) {
        // The cast needs the content's layout params to be LinearLayout.LayoutParams; a negative
        // value is clamped on the next line, so -20 gives a margin of 0.
        LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
        lp.bottomMargin = Math.max(height, 0);
        mContent.setLayoutParams(lp);
    }

    int getBottomMargin() {
        return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
    }

    void show() {
        mContent.setVisibility(View.VISIBLE);
    }

    /** Collapses the footer to nothing. */
    void hide() {
        mContent.setVisibility(View.GONE);
    }
}
