/*
 * Button whose pressed and selected look is a copy of its background bitmap with a constant added
 * to the red, green and blue channels. On the first touch the current background is replaced by a
 * StateListDrawable built from that copy and the original, and the framework then switches between
 * them by state.
 */
package com.android.mc.comp.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.android.mc.R;

/**
 * 改变亮度的Button
 * 
 * 使Button在按下或选中时调整其亮度
 * 
 * */
public class BrightnessButton extends Button {
    /**
     * Amount added to each colour channel; only the two-argument constructor reads it from XML,
     * with -60 as default, while the other constructors keep 0.
     */
    private int brightness = 0;
    
    /**
     * 是否加载过过滤器
     * 
     * 防止显示Button时，不断的改变亮度
     * */
    private boolean isApplyFilter = false;
	
	public BrightnessButton(Context context) {
		super(context);
	}
	
	public BrightnessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}
	
	public BrightnessButton(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BrightnessButton);
		this.brightness = typedArray.getInt(R.styleable.BrightnessButton_brightness, -60);
		
		typedArray.recycle();
	}
	
	/**
	 * 获取带变换的StateListDrawable
	 * 
	 * @param src 初始的图片资源 
	 * */
	public StateListDrawable getStateListDrawable(Drawable src) {
		StateListDrawable set = new StateListDrawable();
		
		Bitmap srcBitmap = ((BitmapDrawable) src).getBitmap();
		Bitmap dst = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		
		//亮度调整矩阵
		ColorMatrix matrix = new ColorMatrix();
		float bright = brightness;
		// Adds brightness to R, G and B and leaves alpha: with -60 a pixel (200,100,50) becomes
		// (140,40,0) after clamping.
		matrix.set(new float[] { 
				1, 0, 0, 0, bright, 
				0, 1, 0, 0, bright, 
				0, 0, 1, 0, bright, 
				0, 0, 0, 1, 0 });
		
		Paint paint = new Paint();
		ColorFilter filter = new ColorMatrixColorFilter(matrix);
		paint.setColorFilter(filter);
		Canvas canvas = new Canvas(dst);
		canvas.drawBitmap(srcBitmap, 0, 0, paint);
		
		Drawable d = new BitmapDrawable(dst);
		
		// States are matched in order, so pressed or selected win over the plain enabled entry.
		set.addState(new int[] { android.R.attr.state_pressed }, d);
		set.addState(new int[] { android.R.attr.state_selected }, d);
		set.addState(new int[] { android.R.attr.state_enabled }, src);
		
		return set;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable src = null;
		// Only the first touch captures the background; later touches leave src null and skip the
		// conversion, and a background that is not a bitmap is never converted.
		if (!isApplyFilter) {
			//因为转换后，指向的不是同一个Drawable，所以在此处保存一下
			src = this.getBackground();
			isApplyFilter = true;
		}
		
		if (src instanceof BitmapDrawable) {
			this.setBackgroundDrawable(getStateListDrawable(src));
		}
		
		return super.onTouchEvent(event);
	}
}
