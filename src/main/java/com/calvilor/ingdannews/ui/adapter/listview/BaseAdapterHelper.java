/*
 * Wraps one list row so that QuickAdapter.getView can reuse it. get returns the helper stored in a
 * recycled row's tag when the layout id matches, and otherwise inflates a new row. Child views are
 * looked up once and cached by id, and each setter returns the helper so calls can be chained.
 */
package com.calvilor.ingdannews.ui.adapter.listview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilor.ingdannews.utils.BitmapManager;

/**
 * Holds one inflated row of a QuickAdapter and its child views by id. A recycled row is reused
 * only when it was inflated from the same layout.
 */
public class BaseAdapterHelper {
    private final View mConvertView;
    private final int mLayoutId;
    private final SparseArray<View> mViews = new SparseArray<View>();

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        mLayoutId = layoutId;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this helper again when the list hands the row back as
        // convertView.
        mConvertView.setTag(this);
    }

    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
            BaseAdapterHelper helper = (BaseAdapterHelper) convertView.getTag();
            // A row inflated from another layout, as happens with several item types, is not
            // reused, because its cached child views belong to that other layout.
            if (helper.mLayoutId == layoutId) {
                return helper;
            }
        }
        return new BaseAdapterHelper(context == null ? parent.getContext() : context, parent, layoutId);
    }

    /** The row's root view. */
    public View getView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // An id that is not found caches null, and SparseArray returns null for it, so
            // findViewById runs again on the next call; the unchecked cast means a wrong view type
            // fails with a ClassCastException at the caller's assignment.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public BaseAdapterHelper setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseAdapterHelper setImageUrl(int viewId, String url, int placeholderResId) {
        ImageView view = getView(viewId);
        BitmapManager.displayImage(view, url, placeholderResId);
        return this;
    }
}
