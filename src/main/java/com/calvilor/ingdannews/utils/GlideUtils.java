/*
 * Loads images into ImageViews with Glide 3 and supplies a transformation that crops them to a
 * circle. load handles an empty URL itself; otherwise it builds one request with the optional
 * placeholder and circle transform and hands it to Glide, which runs
 * GlideCircleTransform.transform on the decoded bitmap.
 */
package com.calvilor.ingdannews.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class GlideUtils {

    /**
     * 加载圆形图片。url为空时显示占位图。
     */
    public static void loadCircleImage(Context context, String url, int placeholderResId, ImageView imageView) {
        load(context, url, placeholderResId, imageView, true);
    }

    /**
     * 用Glide 3加载图片，不做渐变动画，所以完成后ImageView里是GlideBitmapDrawable。
     * placeholderResId为0时不设占位图；占位图也作为加载失败时的图片。
     */
    static void load(Context context, String url, int placeholderResId, ImageView imageView, boolean circle) {
        // 用应用的Context，Activity已销毁时也不会抛出异常
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (StringUtils.isEmpty(url)) {
            // Clearing the view cancels any earlier request for it, so a slow older load cannot
            // later replace the placeholder set here.
            Glide.clear(imageView);
            if (placeholderResId != 0) {
                imageView.setImageResource(placeholderResId);
            }
            return;
        }
        DrawableRequestBuilder<String> request = Glide.with(appContext).load(url).dontAnimate();
        if (placeholderResId != 0) {
            // The same id serves as both placeholder and error image, so a failed load looks like
            // one still waiting.
            request = request.placeholder(placeholderResId).error(placeholderResId);
        }
        if (circle) {
            request = request.transform(new GlideCircleTransform(appContext));
        }
        request.into(imageView);
    }

    /**
     * 把图片裁成圆形
     */
    public static class GlideCircleTransform extends BitmapTransformation {

        public GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null) {
                return null;
            }
            // Crops the centred square: a 200x100 bitmap gives size 100, x 50 and y 0.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

            // Reuses a bitmap from Glide's pool when one of this size and config is free, and
            // allocates one otherwise.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The CLAMP shader paints the square's pixels, and drawCircle keeps only the disc of
            // radius size/2, with anti-aliased edges.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            // Bitmap.createBitmap can return the source itself when the crop covers the whole
            // bitmap; that one belongs to Glide and is not recycled here.
            if (squared != toTransform) {
                squared.recycle();
            }
            return result;
        }

        @Override
        public String getId() {
            // Glide 3 uses this id in its cache key; one fixed id is enough because the transform
            // has no settings.
            return GlideCircleTransform.class.getName();
        }
    }
}
