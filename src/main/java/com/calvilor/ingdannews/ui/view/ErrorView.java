/*
 * Retry overlay that places itself on top of a container. show appends this view as the
 * container's last child and remembers the container and a retry listener; hide removes it again.
 * Both recognise the overlay only by the tag "ErrorView" on the container's last child, so a
 * second show does not add it twice and hide leaves other views alone. Tapping the inflated
 * errorView_rl calls the listener's OnRetry.
 */
package com.calvilor.ingdannews.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.utils.LogUtils;

public class ErrorView extends RelativeLayout implements View.OnClickListener {

    RelativeLayout mRl_errorView;
    private static final String TAG = "ErrorView";
    private Context mContext;
    private ViewGroup viewGroup;
    private OnRetryListener onRetryListener;

    public ErrorView( Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(context, R.layout.retry_view, this);
        mRl_errorView = (RelativeLayout) findViewById(R.id.errorView_rl);
        mRl_errorView.setOnClickListener(this);
        // The tag is how show and hide tell this overlay apart from the container's own children.
        setTag(TAG);


    }

    public void show(ViewGroup ll_ErrorView,OnRetryListener listener) {
        onRetryListener = listener;
        viewGroup = ll_ErrorView;

        // With an empty container, getChildAt(-1) returns null, which falls through to adding the
        // view.
        int index = ll_ErrorView.getChildCount();
        View childAt = ll_ErrorView.getChildAt(index - 1);
        if (childAt != null) {
            String tag =  (String) childAt.getTag();
            if (!TextUtils.equals(tag,TAG)) {
                ll_ErrorView.addView(this);//添加当前View对象，作为该ViewGroup的最后一个子View
            }
        }else {
            ll_ErrorView.addView(this);//添加当前View对象，作为该ViewGroup的最后一个子View
        }

    }
    /**
     * Works on any container, not only the one passed to show, and removes the last child only
     * when it carries the overlay tag.
     */
    public void hide(ViewGroup flShow) {
        if (flShow!=null) {
            View childAt = flShow.getChildAt(flShow.getChildCount() - 1);
            if (childAt != null) {
                String tag =  (String) childAt.getTag();
                if (TextUtils.equals(tag,TAG)) {
                    flShow.removeView(childAt);
                }
            }
        }
    }

    /**
     * Uses the container remembered by show; called before show, it does nothing.
     */
    public void hide() {
        if (viewGroup !=null) {
            View childAt = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
            LogUtils.print((childAt !=null) +" // "+(childAt != null ? (String) childAt.getTag() : null));
            if (childAt != null) {
                String tag =  (String) childAt.getTag();
                if (TextUtils.equals(tag,TAG)) {
                    viewGroup.removeView(childAt);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.errorView_rl:
                // Without a listener the tap is ignored.
                if (onRetryListener!=null) {
                    onRetryListener.OnRetry();
                }
                break;
        }
    }

    public interface OnRetryListener {
        void OnRetry();
    }


}
