/*
 * Button that swaps its background between enabled, pressed and disabled drawables as touch and
 * enabled state change. Pressed and disabled drawables come from XML attributes or the setters;
 * the enabled one is the background at initialisation, or the one in place when the button first
 * leaves the enabled state. applyState records the current state so repeated requests do nothing.
 */
package com.android.mc.comp.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.android.mc.R;
import com.android.mc.comp.touch.ClickDetector;

/**
 * 自定义的Button
 * 
 * 使Button可以设置按下的背景，弹起的背景，以及不可用时的背景<br>
 */
public class CtButton extends Button {
	
	private State state = State.ENABLE;
	
	private Drawable enabledBackground; //可用背景
	
	private Drawable pressedBackground; //按下背景
	
	private Drawable disabledBackground; //不可用背景

	//设置属性
	private AttributeSet attrs;
	
	/**
	 * 代码中初始化时，用此方法
	 * 
	 * @param context 上下文对象
	 * */
	public CtButton(Context context) {
		super(context);
	}

	/**
	 * 布局文件初始化时，用此方法
	 * 
	 * @param context 上下文对象
	 * @param attrs 属性集
	 * */
	public CtButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stored before initButton because it reads its attributes from this field.
		this.attrs = attrs;
		initButton(context);
	}
	
	public CtButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 初始化
	 * */
	public void initButton(Context context) {
		this.enabledBackground = this.getBackground();
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CtButton);
		
		pressedBackground = typedArray.getDrawable(R.styleable.CtButton_button_pressedBackground);
		disabledBackground = typedArray.getDrawable(R.styleable.CtButton_button_disnabledBackground);
		typedArray.recycle();
		
		
		//布局文件中设置是否可用
		if (!isEnabled()) {
			applyState(State.DISNABLEED);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.isEnabled()) {
			applyState(State.DISNABLEED);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				applyState(State.PRESSED);
				break;
				
			case MotionEvent.ACTION_UP:
				applyState(State.ENABLE);
				if (ClickDetector.isClick(event, this)) {
					performClick();
				}
				break;
				
			case MotionEvent.ACTION_CANCEL:
				applyState(State.ENABLE);
				break;
			}
		}
		
		// Consumes every event so UP and CANCEL arrive; clicks are raised here only when
		// ClickDetector.isClick accepts the release.
		return true;
	}
	
	/** 应用某种状态 */
	private void applyState(State state) {
		if (this.state != state) {
			if (this.state == State.ENABLE && enabledBackground == null) {
				enabledBackground = this.getBackground(); //代码中创建时，离开可用状态前记下可用背景
			}
			// A null drawable for the target state leaves the current background showing, though
			// the new state is still recorded.
			if (state == State.PRESSED && pressedBackground != null) {
				this.setBackgroundDrawable(pressedBackground);
			} else if (state == State.DISNABLEED && disabledBackground != null) {
				this.setBackgroundDrawable(disabledBackground);
			} else if (state == State.ENABLE && enabledBackground != null) {
				this.setBackgroundDrawable(enabledBackground);
			}
			this.state = state;
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		// Reads isEnabled back after super so the background follows the value actually set.
		if (!this.isEnabled()) {
			applyState(State.DISNABLEED);
		} else {
			applyState(State.ENABLE);
		}
	}

	/**
	 * Setters take effect on the next state change; the background already shown is not refreshed.
	 */
	public void setPressedBackground(Drawable pressedBackground) {
		this.pressedBackground = pressedBackground;
	}

	public void setDisnableBackground(Drawable disnableBackground) {
		this.disabledBackground = disnableBackground;
	}
	
    private static enum State { ENABLE, PRESSED, DISNABLEED }
}
