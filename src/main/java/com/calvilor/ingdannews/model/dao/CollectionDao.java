/*
 * Stores the Context handed to its constructor in a private field.
 */
package com.calvilor.ingdannews.model.dao;

import android.content.Context;

public class CollectionDao {
    private Context mContext;

    public CollectionDao(Context context) {
        mContext = context;
    }
}
