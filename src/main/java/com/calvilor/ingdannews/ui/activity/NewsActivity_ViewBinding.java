/*
 * Looks up each NewsActivity view by its resource id and stores it into the matching field, then
 * releases them all on unbind. The field names in the lookup descriptions appear in the exception
 * thrown when a view is missing or has another type.
 */
package com.calvilor.ingdannews.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.ui.view.LikesControlsView;
import com.calvilor.ingdannews.ui.view.MyScrollView;

/**
 * Holds the activity until unbind. Null afterwards marks the bindings as cleared.
 */
public class NewsActivity_ViewBinding implements Unbinder {
    private NewsActivity target;

    @UiThread
    public NewsActivity_ViewBinding(NewsActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this is constructed.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewsActivity_ViewBinding(NewsActivity target, View source) {
        this.target = target;

        // Each lookup is required: an absent id or a view of a different class throws at once,
        // rather than leaving the field null.
        target.mNewsLlContentContainer = Utils.findRequiredViewAsType(source, R.id.news_ll_contentContainer, "field 'mNewsLlContentContainer'", ViewGroup.class);
        target.mNews_wb = Utils.findRequiredViewAsType(source, R.id.news_wb, "field 'mNews_wb'", WebView.class);
        target.mNewsPageReadingAmount = Utils.findRequiredViewAsType(source, R.id.news_page_ReadingAmount, "field 'mNewsPageReadingAmount'", TextView.class);
        target.mNewsPageLikesControls = Utils.findRequiredViewAsType(source, R.id.news_page_likesControls, "field 'mNewsPageLikesControls'", LikesControlsView.class);
        target.mNews_recyclerView = Utils.findRequiredViewAsType(source, R.id.news_recyclerView, "field 'mNews_recyclerView'", RecyclerView.class);
        target.mRelevant_container = Utils.findRequiredViewAsType(source, R.id.news_page_relevant_container, "field 'mRelevant_container'", LinearLayout.class);
        target.mNews_scrollview = Utils.findRequiredViewAsType(source, R.id.news_scrollview, "field 'mNews_scrollview'", MyScrollView.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.news_page_back, "field 'mBack'", ImageView.class);
        target.mNews_page_share = Utils.findRequiredViewAsType(source, R.id.news_page_share, "field 'mNews_page_share'", ImageView.class);
        target.mAdvertisingWindowIv = Utils.findRequiredViewAsType(source, R.id.news_page_advertising_window_iv, "field 'mAdvertisingWindowIv'", ImageView.class);
        target.mAdvertisingWindowTv = Utils.findRequiredViewAsType(source, R.id.news_page_advertising_window_tv, "field 'mAdvertisingWindowTv'", TextView.class);
        target.mAdvertisingWindow = Utils.findRequiredViewAsType(source, R.id.news_page_advertising_window, "field 'mAdvertisingWindow'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewsActivity target = this.target;
        // A second unbind throws, so each binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so a later unbind call hits the check above.
        this.target = null;

        // Nulling every bound field drops the activity's references to its views. This list must
        // match the assignments made in the constructor.
        target.mNewsLlContentContainer = null;
        target.mNews_wb = null;
        target.mNewsPageReadingAmount = null;
        target.mNewsPageLikesControls = null;
        target.mNews_recyclerView = null;
        target.mRelevant_container = null;
        target.mNews_scrollview = null;
        target.mBack = null;
        target.mNews_page_share = null;
        target.mAdvertisingWindowIv = null;
        target.mAdvertisingWindowTv = null;
        target.mAdvertisingWindow = null;
    }
}
