/*
 * A ViewPager whose setOffscreenPageLimit first uses reflection to set ViewPager's static
 * DEFAULT_OFFSCREEN_PAGES field to 0, then passes the requested limit on unchanged.
 */
package com.calvilor.ingdannews.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class LazyViewPagers extends ViewPager {
    public LazyViewPagers(Context context) {
        this(context, null);
    }

    public LazyViewPagers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        //反射设置ViewPager的DEFAULT_OFFSCREEN_PAGES值:ViewPager只缓存一页到内存中
        try {
            Field field = ViewPager.class.getDeclaredField("DEFAULT_OFFSCREEN_PAGES");
            field.setAccessible(true);
            // 去掉final关键字
            Field modifiersField = Field.class.getDeclaredField("modifiers");
            modifiersField.setAccessible(true);
            // Clearing FINAL in the field's modifiers is what lets the write to this static final
            // field go through; any exception is only printed.
            modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
            //修改值
            field.set(null, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the reflection step worked.
        super.setOffscreenPageLimit(limit);
    }
}
