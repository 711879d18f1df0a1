/*
 * Plays an animated GIF named by a layout attribute, and falls back to ordinary ImageView drawing
 * when nothing decodes. The constructor pulls the resource id out of the styled attributes and
 * decodes the raw resource as a Movie. It then records a width and height from a bitmap decode of
 * the same stream, and onMeasure fixes the view to that size. Each onDraw picks the frame from the
 * time elapsed since the first drawn frame and schedules another redraw, so the animation keeps
 * running while the view is drawn.
 */
package com.pelvano.student.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.umeng.socialize.utils.c;
import com.pelvano.student.mobile.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * gif 图控件类
 */
public class GifView extends ImageView {

    /**
     * Decoded animation, or null when no resource id was found or decoding failed; drawing and
     * measuring both branch on it.
     */
    private Movie movie;

    /**
     * Uptime of the first drawn frame; 0 means nothing has been drawn yet, so drawFrame sets it on
     * its first call.
     */
    private long startTime;

    private int movieWidth, movieHeight;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.GigView);
        // Returns 0 when the reflective lookup fails, which skips decoding and leaves a plain
        // ImageView. The TypedArray is recycled inside this call, so it must not be used
        // afterwards.
        int resourceId = getStyledResourceId(ta, context, attrs);
        if (resourceId != 0) {
            InputStream is = getResources().openRawResource(resourceId);
            try {
                movie = Movie.decodeStream(is);
                if (movie != null) {
                    // Width and height come from this bitmap decode, and the bitmap is recycled at
                    // once because only its size is kept.
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    this.movieWidth = bitmap.getWidth();
                    this.movieHeight = bitmap.getHeight();
                    bitmap.recycle();
                }
            } finally {
                // Closing in finally releases the raw resource stream even when decoding throws.
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	// Any exception while drawing is caught and logged, so onDraw itself never throws.
    	try{
    		if (movie == null) {
	            super.onDraw(canvas);
	        } else {
	            drawFrame(canvas);
	            invalidate();
    		}
    	}catch(Exception e){
    		c.a("GifView", "GifView  -> onDraw() Canvas: trying to use a recycled bitmap");
    	}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (movie != null) {
            // Replaces whatever size the parent's measure specs allowed with the recorded GIF
            // size.
            this.setMeasuredDimension(movieWidth, movieHeight);
        }
    }

    /**
     * Chooses the frame from elapsed uptime wrapped by the GIF length, then draws it at the
     * top-left corner.
     */
    private void drawFrame(Canvas canvas) {
        long nowTime = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = nowTime;
        }
        int duration = movie.duration();
        // A zero duration would make the modulo below divide by zero, so it is treated as a 1000
        // ms loop.
        if (duration == 0) {
            duration = 1000;
        }
        // With duration 800 and 2500 ms since the first frame, relTime is 2500 % 800 = 100, so the
        // loop restarts every 800 ms.
        int relTime = (int) ((nowTime - startTime) % duration);
        movie.setTime(relTime);
        movie.draw(canvas, 0, 0);
        // Requesting another draw keeps the animation advancing without any timer.
        invalidate();
    }

    /**
     * get gifview resourceId 反射获取资源ID
     */
    private int getStyledResourceId(TypedArray ta, Context context,
            AttributeSet attrs) {
        try {
            // Reads TypedArray's private mValue field by reflection and returns the resourceId
            // held in that TypedValue; any exception yields 0.
            Field valueField = TypedArray.class.getDeclaredField("mValue");
            valueField.setAccessible(true);
            TypedValue tv = (TypedValue) valueField.get(ta);
            return tv.resourceId;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        return 0;
    }
    
}
