/*
 * Every row inflates mLayoutId whatever the viewType, and onBindViewHolder passes the item and its
 * position to the subclass's convert. clear and addAll change only the private copy and then
 * refresh the whole list, so later changes to the caller's own list do not show.
 */
package com.calvilor.ingdannews.ui.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over its own copy of the given list (null gives an empty one), with one
 * item layout. Subclasses fill each row in convert.
 */
public abstract class RcyQuickAdapter<T> extends RecyclerView.Adapter<RcyBaseHolder> {
    protected final List<T> mData;
    private final int mLayoutId;

    public RcyQuickAdapter(List<T> data, int layoutId) {
        // Copying means that clear() followed by addAll() of the same list keeps the rows instead
        // of emptying the list being added.
        mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        mLayoutId = layoutId;
    }

    @Override
    public RcyBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RcyBaseHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RcyBaseHolder holder, int position) {
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public abstract void convert(RcyBaseHolder helper, T item, int position);

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }
}
