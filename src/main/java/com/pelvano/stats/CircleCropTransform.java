/*
 * Turns each image Glide passes in into a circle. It cuts the largest centered square from the
 * source and paints it as an antialiased disc onto a square ARGB_8888 bitmap, reusing one from
 * Glide's pool when one is free. The requested output size is not used.
 */
package com.pelvano.stats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * @Description: 用于Glide加载图片为圆形
 */
public class CircleCropTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    public CircleCropTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    private static Bitmap cropCircle(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The square side is the shorter edge, and the offsets center it: a 100x60 source gives
        // size 60, x 20, y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // A disc centered at (r, r) with radius size/2 touches all four edges of the square
        // result.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    /**
     * Every instance returns the same id, since this crop takes no parameters.
     */
    @Override
    public String getId() {
        return getClass().getName();
    }
}
