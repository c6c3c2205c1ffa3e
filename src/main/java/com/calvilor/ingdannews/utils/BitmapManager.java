/*
 * Static entry points that load a URL into an ImageView through GlideUtils.load, either as-is or
 * cropped to a circle, using the view's own context.
 */
package com.calvilor.ingdannews.utils;

import android.widget.ImageView;

/**
 * 图片加载（Glide 3，无渐变动画，完成后ImageView里是GlideBitmapDrawable）
 */
public class BitmapManager {

    public static void displayImage(ImageView imageView, String url) {
        // A placeholder id of 0 means no placeholder and no error image.
        displayImage(imageView, url, 0);
    }

    /**
     * @param placeholderResId 占位图，也用作加载失败的图片
     */
    public static void displayImage(ImageView imageView, String url, int placeholderResId) {
        GlideUtils.load(imageView.getContext(), url, placeholderResId, imageView, false);
    }

    public static void displayCircleImage(ImageView imageView, String url) {
        displayCircleImage(imageView, url, 0);
    }

    public static void displayCircleImage(ImageView imageView, String url, int placeholderResId) {
        GlideUtils.load(imageView.getContext(), url, placeholderResId, imageView, true);
    }
}
