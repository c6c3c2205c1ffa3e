/*
 * Builds loading indicators rather than drawing anything itself: the constructor prepares a
 * looping six-frame AnimationDrawable at 140 ms per frame and inflates loading_view2 around it,
 * which getView hands out. start takes over a container, hiding its children and adding either the
 * caller's view or a freshly inflated loading_view that shows the same running animation. The
 * drawable and the current loading view are per-instance state shared by the constructor and
 * start.
 */
package com.calvilor.ingdannews.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvilor.ingdannews.R;

public class LoadingView extends View {

    private ViewGroup mViewGroup;
    private View mRetryView;
    private View mLoadingView;
    private final Context mContext;
    private CountDownTimer sCountDownTimer;
    /**
     * One drawable per instance, created in the constructor and reused by start.
     */
    private AnimationDrawable sAnimationDrawable;


    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        if (sAnimationDrawable == null) {
            sAnimationDrawable = new AnimationDrawable();
        }

        sAnimationDrawable.setOneShot(false);
        Drawable res1 = ContextCompat.getDrawable(mContext, R.drawable.loading1);
        sAnimationDrawable.addFrame(res1, 140);
        Drawable res2 = ContextCompat.getDrawable(mContext, R.drawable.loading2);
        sAnimationDrawable.addFrame(res2, 140);
        Drawable res3 = ContextCompat.getDrawable(mContext, R.drawable.loading3);
        sAnimationDrawable.addFrame(res3, 140);
        Drawable res4 = ContextCompat.getDrawable(mContext, R.drawable.loading4);
        sAnimationDrawable.addFrame(res4, 140);
        Drawable res5 = ContextCompat.getDrawable(mContext, R.drawable.loading5);
        sAnimationDrawable.addFrame(res5, 140);
        Drawable res6 = ContextCompat.getDrawable(mContext, R.drawable.loading6);
        sAnimationDrawable.addFrame(res6, 140);

        // Inflated with no parent, so it stays detached until a caller adds getView() to a layout.
        mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.loading_view2, null);
        ImageView loading = (ImageView) mLoadingView.findViewById(R.id.loading_iv);
        loading.setImageDrawable(sAnimationDrawable);
        sAnimationDrawable.start();
    }

    public View getView() {
        return mLoadingView;
    }

    /**
     * After this call getView returns loadingView, or the view inflated below when loadingView is
     * null.
     */
    public void start(final ViewGroup viewGroup, int timeOut, @Nullable View loadingView,
                      @Nullable View retryView) {
        mViewGroup = viewGroup;
        mLoadingView = loadingView;
        mRetryView = retryView;

        // Children are only hidden, so they stay in the container after the loading view is added.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).setVisibility(GONE);
        }

        if (sAnimationDrawable == null) {
            sAnimationDrawable = new AnimationDrawable();
        }

        sAnimationDrawable.setOneShot(false);
        Drawable res1 = ContextCompat.getDrawable(mContext, R.drawable.loading1);
        sAnimationDrawable.addFrame(res1, 140);
        Drawable res2 = ContextCompat.getDrawable(mContext, R.drawable.loading2);
        sAnimationDrawable.addFrame(res2, 140);
        Drawable res3 = ContextCompat.getDrawable(mContext, R.drawable.loading3);
        sAnimationDrawable.addFrame(res3, 140);
        Drawable res4 = ContextCompat.getDrawable(mContext, R.drawable.loading4);
        sAnimationDrawable.addFrame(res4, 140);
        Drawable res5 = ContextCompat.getDrawable(mContext, R.drawable.loading5);
        sAnimationDrawable.addFrame(res5, 140);
        Drawable res6 = ContextCompat.getDrawable(mContext, R.drawable.loading6);
        sAnimationDrawable.addFrame(res6, 140);

        // A caller's view is added as given; only the inflated loading_view gets the animation
        // attached and started here.
        if (mLoadingView == null) {
            mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.loading_view, null);
            ImageView loading = (ImageView) mLoadingView.findViewById(R.id.loading_iv);
            loading.setImageDrawable(sAnimationDrawable);
            sAnimationDrawable.start();
            viewGroup.addView(mLoadingView);
        } else {
            // addView throws IllegalStateException if the caller's view already has a parent, so
            // loadingView must be detached when passed in.
            viewGroup.addView(mLoadingView);
        }
    }
}
