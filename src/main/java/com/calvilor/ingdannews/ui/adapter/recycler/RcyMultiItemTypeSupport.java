/*
 * Lets a RecyclerView adapter ask for a layout and view type for each item.
 */
package com.calvilor.ingdannews.ui.adapter.recycler;

public interface RcyMultiItemTypeSupport<T>
{
    int getLayoutId(int position);

    int getItemViewType(int postion, T t);
}
