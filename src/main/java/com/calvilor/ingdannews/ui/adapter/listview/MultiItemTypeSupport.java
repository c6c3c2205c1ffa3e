/*
 * Lets a list adapter ask for a layout and view type for each item.
 */
package com.calvilor.ingdannews.ui.adapter.listview;

public interface MultiItemTypeSupport<T>
{
    int getLayoutId(int position, T t);

    int getViewTypeCount();

    int getItemViewType(int postion, T t);
}
