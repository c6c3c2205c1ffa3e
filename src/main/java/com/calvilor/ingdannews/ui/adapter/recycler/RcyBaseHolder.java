/*
 * Caches the child views of a RecyclerView row by id, so repeated binds skip findViewById. The
 * cache lives as long as the holder and its itemView, so it stays valid across rebinds.
 */
package com.calvilor.ingdannews.ui.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * A RecyclerView holder that finds its child views by id once.
 */
public class RcyBaseHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();

    public RcyBaseHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }
}
