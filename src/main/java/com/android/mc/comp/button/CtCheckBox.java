/*
 * CheckBox that shows one of four left-hand drawables for the four combinations of checked and
 * enabled. Image choice runs through updateImage, which setChecked, setEnabled and initialisation
 * call; applyImage remembers which state is displayed and skips repeats. The unchecked-enabled
 * image is the left compound drawable present at initialisation, and the other three come from XML
 * attributes or setters.
 */
package com.android.mc.comp.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.android.mc.R;

/**
 * 自定义的CheckBox
 * 
 * 使CheckBox可以设置勾选的样式和未选的样式
 */
public class CtCheckBox extends CheckBox {
	
	private static final String checkedEnabledKey = "checkBox_checkedEnabledImg";
	private static final String checkedDisabledKey = "checkbox_checkedDisabledImg";
	private static final String uncheckedDisabledKey = "checkbox_uncheckedDisnableImg";
	
	/**
	 * Starts as unchecked_enable, so the first updateImage for an unchecked enabled box changes
	 * nothing.
	 */
	private State state = State.unchecked_enable;
	
	private Drawable uncheckedEnabledImg; //未选择可用的图片
	
	private Drawable checkedEnabledImg; //选择可用的图片
	
	private Drawable uncheckedDisnabledImg; //未选择不可用的图片
	 
	private Drawable checkedDisnabledImg; //选择不可用的图片

	//设置属性
	private AttributeSet attrs;
	
	/**
	 * 代码中初始化时，用此方法
	 * 
	 * @param context 上下文对象
	 * */
	public CtCheckBox(Context context) {
		super(context);
	}
	
	/**
	 * 布局文件初始化时，用此方法
	 * 
	 * @param context 上下文对象
	 * @param attrs 属性集
	 * */
	public CtCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must be set before initCheckBox, which reads its attributes from this field.
		this.attrs = attrs;
		initCheckBox(context);
	}

	public CtCheckBox(Context context, AttributeSet attrs, int defsyle) {
		super(context, attrs, defsyle);
	}
	
	/**
	 * 初始化
	 * */
	public void initCheckBox(Context context) {
		// Index 0 of getCompoundDrawables is the left drawable.
		this.uncheckedEnabledImg = this.getCompoundDrawables()[0];
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CtCheckBox);
		
		checkedEnabledImg = typedArray.getDrawable(R.styleable.CtCheckBox_checkBox_checkedEnabledImg);
		checkedDisnabledImg = typedArray.getDrawable(R.styleable.CtCheckBox_checkbox_checkedDisabledImg);
		uncheckedDisnabledImg = typedArray.getDrawable(R.styleable.CtCheckBox_checkbox_uncheckedDisnableImg);
		typedArray.recycle();
		
		//显示正确的图片
		updateImage();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// After the framework's own handling, an enabled box is flipped here through setChecked,
		// which also updates the image; returning false reports the event as unconsumed to the
		// caller.
		super.onTouchEvent(event);
		
		if(this.isEnabled()){
            if (this.isChecked()) {
                this.setChecked(false);
            } else {
                this.setChecked(true);
            }
        }
		
		return false;
	}
	
	/** 更新图片，根据当前状态重新设置图片 */
	private void updateImage() {
		// Exactly one branch matches: unchecked and enabled, checked and enabled, unchecked and
		// disabled, or checked and disabled.
		if (!this.isChecked() && this.isEnabled()) {
			applyImage(State.unchecked_enable, uncheckedEnabledImg);
		} else if (this.isChecked() && this.isEnabled() ) {
			applyImage(State.checked_enable, checkedEnabledImg);
		} else if (!this.isChecked() && !this.isEnabled()) {
			applyImage(State.unchecked_disable, uncheckedDisnabledImg);
		} else if (this.isChecked() && !this.isEnabled()) {
			applyImage(State.checked_disable, checkedDisnabledImg);
		}
	}
	
	/** 为其设置某种状态的图片 */
	private void applyImage(State state, Drawable drawable){
		// With a null drawable neither the image nor the recorded state changes, e.g. disabling a
		// checked box with no checkedDisnabledImg keeps the checked-enabled image.
		if (this.state != state) {
			if (drawable != null) {
				this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				this.state = state;
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		updateImage();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		
		updateImage();
	}

	public Drawable getUnCheckedEnabledImg() {
		return uncheckedEnabledImg;
	}

	/**
	 * Setters only store the drawable; it is shown on the next state change that selects it.
	 */
	public void setUnCheckedEnabledImg(Drawable unCheckedEnabledImg) {
		this.uncheckedEnabledImg = unCheckedEnabledImg;
	}

	public Drawable getUnCheckedDisnabledImg() {
		return uncheckedDisnabledImg;
	}

	public void setUnCheckedDisnabledImg(Drawable unCheckedDisnabledImg) {
		this.uncheckedDisnabledImg = unCheckedDisnabledImg;
	}

	public Drawable getCheckedEnabledImg() {
		return checkedEnabledImg;
	}

	public void setCheckedEnabledImg(Drawable checkedEnabledImg) {
		this.checkedEnabledImg = checkedEnabledImg;
	}

	public Drawable getCheckedDisnabledImg() {
		return checkedDisnabledImg;
	}

	public void setCheckedDisnabledImg(Drawable checkedDisnabledImg) {
		this.checkedDisnabledImg = checkedDisnabledImg;
	}

    private static enum State { unchecked_enable, unchecked_disable, checked_enable, checked_disable }
}
