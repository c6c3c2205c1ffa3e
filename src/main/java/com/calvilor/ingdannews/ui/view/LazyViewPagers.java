package com.calvilor.ingdannews.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class LazyViewPagers extends ViewPager {
    public LazyViewPagers(Context context) {
        this(context, null);
    }

    public LazyViewPagers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        super.setOffscreenPageLimit(limit);
        //反射设置ViewPager的mOffscreenPageLimit值:ViewPager只缓存一页到内存中
        try {
            // The library raises a limit below its inlined DEFAULT_OFFSCREEN_PAGES (1), so the
            // field is written after it: with 0 only the visible page is kept.
            Field field = ViewPager.class.getDeclaredField("mOffscreenPageLimit");
            field.setAccessible(true);
            field.setInt(this, limit);
        } catch (Exception e) {
            // Any failure is only printed, and the library's limit stays.
            e.printStackTrace();
        }
    }
}
