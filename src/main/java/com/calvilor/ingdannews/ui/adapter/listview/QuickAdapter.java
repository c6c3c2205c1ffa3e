package com.calvilor.ingdannews.ui.adapter.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseAdapter over its own copy of the given list (null gives an empty one), with one item
 * layout or a layout per item from a MultiItemTypeSupport. Subclasses fill each row in convert.
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final List<T> mData;
    private final int mLayoutId;
    private final MultiItemTypeSupport<T> mSupport;

    public QuickAdapter(Context context, int layoutId, List<T> data) {
        this(context, layoutId, data, null);
    }

    public QuickAdapter(Context context, List<T> data, MultiItemTypeSupport<T> support) {
        this(context, 0, data, support);
    }

    private QuickAdapter(Context context, int layoutId, List<T> data, MultiItemTypeSupport<T> support) {
        mContext = context;
        mLayoutId = layoutId;
        mSupport = support;
        // A copy, so that clear() followed by addAll() of the caller's list keeps its rows.
        mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mSupport == null ? 1 : mSupport.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mSupport == null ? 0 : mSupport.getItemViewType(position, getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        int layoutId = mSupport == null ? mLayoutId : mSupport.getLayoutId(position, item);
        BaseAdapterHelper helper = BaseAdapterHelper.get(mContext, convertView, parent, layoutId);
        convert(helper, item);
        return helper.getView();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);

    /** The live list: flags changed on its items show after notifyDataSetChanged(). */
    public List<T> getData() {
        return mData;
    }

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
