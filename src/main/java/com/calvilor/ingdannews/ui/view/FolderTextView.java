/*
 * render chooses what to show from mFullText, the buffer type and mFolded. It measures with
 * StaticLayouts built from the view's paint, line spacing and padding, so the line counts match
 * what the view draws. setDesc resets the view to folded, each click flips mFolded, and a width
 * change renders again, since line breaks depend on width.
 */
package com.calvilor.ingdannews.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calvilor.ingdannews.R;

/**
 * A description that shows at most MAX_LINES lines with a "展开" tail; a tap unfolds it to the
 * full text with a "收起" tail, and folds it again. Short texts show as they are.
 */
public class FolderTextView extends TextView implements View.OnClickListener {
    private static final int MAX_LINES = 3;
    private static final String ELLIPSIS = "…";

    private String mFullText = "";
    private BufferType mBufferType = BufferType.NORMAL;
    /**
     * setDesc resets this to true, so a new text always starts folded.
     */
    private boolean mFolded = true;

    public FolderTextView(Context context) {
        this(context, null);
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setDesc(String text, BufferType type) {
        mFullText = text == null ? "" : text;
        mBufferType = type;
        mFolded = true;
        render();
    }

    @Override
    public void onClick(View v) {
        mFolded = !mFolded;
        render();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // Rendering is posted to run after the current layout pass instead of inside
            // onSizeChanged.
            post(new Runnable() {
                @Override
                public void run() {
                    render();
                }
            });
        }
    }

    private void render() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is unknown; onSizeChanged renders again.
        if (width <= 0 || lineCount(mFullText, width) <= MAX_LINES) {
            setText(mFullText, mBufferType);
            return;
        }
        if (!mFolded) {
            // The unfolded text has no line limit and gets a space before the fold tail.
            setText(withTail(mFullText + " ", R.string.folder_fold), mBufferType);
            return;
        }
        // First guess is the text up to the end of the last allowed line. If the first three lines
        // end at 20, 41 and 60, the cut keeps 60 characters.
        String cut = mFullText.substring(0, makeLayout(mFullText, width).getLineEnd(MAX_LINES - 1));
        CharSequence folded = withTail(cut + ELLIPSIS, R.string.folder_unfold);
        // Adding the ellipsis and tail can push the text past MAX_LINES, so one character is
        // trimmed at a time until it fits; an empty cut ends the loop even if it still does not
        // fit.
        while (cut.length() > 0 && lineCount(folded, width) > MAX_LINES) {
            cut = cut.substring(0, cut.length() - 1);
            folded = withTail(cut + ELLIPSIS, R.string.folder_unfold);
        }
        setText(folded, mBufferType);
    }

    private CharSequence withTail(String text, int tailRes) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        int start = sb.length();
        sb.append(getContext().getString(tailRes));
        // The span covers only the tail, from its start to the end. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // the color from spreading to text inserted at either edge.
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.folder_tail)),
                start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    private int lineCount(CharSequence text, int width) {
        return makeLayout(text, width).getLineCount();
    }

    @SuppressWarnings("deprecation")
    private Layout makeLayout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
