/*
 * An ImageView used as a button with separate normal, pressed and disabled images. The
 * constructors that take attributes read pressed_src and disable_src and keep the layout's src as
 * the normal image. Touches swap to the pressed image and back, and a release inside the bounds
 * calls performClick. setEnabled switches between the normal and the disabled image.
 */
package com.android.mc.comp.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.android.mc.R;

/**
 * 具备多种状态的图片按钮
 *
 */
public class ImageStateButton extends ImageView{
	/** 按钮点击时的图片属性名 */
    private final static String pressedSrcKey = "pressed_src";
	/** 禁用状态下的属性名 */
    private final static String disableSrcKey = "disable_src";
    /** 普通图片 */
    private Drawable normalSrc;
	/** 默认点击时的图片可为null */
    private Drawable pressedSrc;
    /** 禁用状态下的图片 */
    private Drawable disableSrc;
	
    public ImageStateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

    /**
     * Loads nothing, so all three images stay null. setEnabled, or a release, then clears the
     * image, and only the pressed image has a setter.
     */
    public ImageStateButton(Context context) {
    	super(context);
	}
    
	public ImageStateButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}
	
	private void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ImageStateButton);
		this.pressedSrc = arr.getDrawable(R.styleable.ImageStateButton_pressed_src);
		this.disableSrc = arr.getDrawable(R.styleable.ImageStateButton_disable_src);
		arr.recycle();
		// 布局中设置的图片作为普通状态图片
		this.normalSrc = getDrawable();
		// normalSrc was taken just above from the src applied by super. A button inflated disabled
		// shows disable_src at once.
		if (!this.isEnabled()) {
			setImageDrawable(disableSrc);
		}
	}
	
	/**
	 * 手指离开, 取消点击
	 * @param event
	 * @return
	 */
	public boolean isCancleClick(MotionEvent event) {
		// The coordinates are relative to this view, and the edges count as inside.
		return event.getX() < 0 || event.getX() > this.getWidth()
				|| event.getY() < 0 || event.getY() > this.getHeight();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While disabled, events change nothing and trigger no click, but they are still consumed.
		if (this.isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				// Without pressed_src, the normal image stays while pressed.
				if (pressedSrc != null) {
					setImageDrawable(pressedSrc);
				}
				break;
			case MotionEvent.ACTION_UP :
			// An ACTION_CANCEL restores the image without clicking.
			case MotionEvent.ACTION_CANCEL : {
				setImageDrawable(normalSrc);
				// Only a release inside the bounds clicks. For a view 100 wide, a release at x 120
				// just restores the normal image.
				if (event.getAction() == MotionEvent.ACTION_UP && !isCancleClick(event)) {
					this.performClick();
				}
			} 
				break;
	
			default:
				break;
			}
		}
		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			// Enabling also replaces any image set since construction with normalSrc.
			setImageDrawable(normalSrc);
		} else {
			setImageDrawable(disableSrc);
		}
	}

	/*----------GETTER && SETTER--------*/
	
	public Drawable getPressedSrc() {
		return pressedSrc;
	}

	public void setPressedSrc(Drawable pressedSrc) {
		this.pressedSrc = pressedSrc;
	}
    
}
