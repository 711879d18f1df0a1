package com.android.mc.comp.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.android.mc.R;

/**
 * <p>
 * 1、 功能:带选中/未选中背景及文本颜色的标签按钮
 * 
 * <p>
 * 2、 使用方法:定义CtTabButton类型的按钮，并且设置其样式，如：
 * 
 * <pre>
 * {@code
 * 	<com.android.mc.comp.button.CtTabButton 
 *			android:id="@+id/tab_button"
 *			android:layout_width="89px"
 *			android:layout_height="50px"
 *			android:button="@null"
 *			android:clickable="true"
 *			android:checked="false"
 *			android:layout_marginRight="1px"
 *			android:layout_marginTop="1px"
 *			android:drawableBottom="@drawable/clipboard_word_selected"
 *			android:gravity="center_horizontal"
 *			android:layout_marginBottom="8px"
 *			android:paddingBottom="4.7px"
 *			android:textSize="10px"
 *			android:text="@string/mc_clipboard_words_text"
 *			android:layout_weight="1.0"
 *			android:scaleType="matrix"
 *			app:tabButton_disable_text_color="@color/homepage_tab_button_disabled_text_color"
 *			app:tabButton_check_text_color="@color/homepage_tab_button_selected_text_color"
 *			app:tabButton_text_color="@color/homepage_tab_button_text_color"
 * 			app:tabButton_checked_bg="@drawable/tab_bg_checked"
 *			app:tabButton_unchecked_bg="@drawable/tab_bg_unchecked"
 * 			/>
 * }
 * </pre>
 * <p>
 * 3、 注：需新建styles.xml文件,包含如下样式：
 * 
 * <pre>
 * {@code
 * <resources>
 * 
 * <!--自定义属性的样式（需在CtTabButton.java中读取值） -->
 *      <declare-styleable name="CtTabButton">
 *          <attr name="tabButton_checked_bg" format="reference" /> <!--选中背景  -->
 *          <attr name="tabButton_unchecked_bg" format="reference" /> <!-- 未选中背景 -->
 *          <!-- 文本选择颜色配置 -->
 *          <attr name="tabButton_text_color" format="color" />
 *          <attr name="tabButton_check_text_color" format="color" />
 *          <attr name="tabButton_disable_text_color" format="color" /> <!-- 禁用文字颜色 -->
 *      </declare-styleable>
 * 
 * </resources>
 * }
 * </pre>
 */

public class CtTabButton extends RadioButton {
	private final static String textColorKey = "tabButton_text_color";
	private final static String disableTextColorKey = "tabButton_disable_text_color";
	private final static String checkTextColorKey = "tabButton_check_text_color";
	private final static String checkedBgKey = "tabButton_checked_bg";
	private final static String uncheckedBgKey = "tabButton_unchecked_bg";

	// 默认文本颜色
	private int textColor = 0;
	// 禁用文本颜色
	private int disableTextColor;
	// 选中文本颜色
	private int checkTextColor;
	// 选中背景
	private Drawable checkedBg;
	// 未选中背景
	private Drawable uncheckedBg;
	private AttributeSet attributes;

	/**
	 * Reads no attributes, so the colours stay 0 and the backgrounds stay null.
	 */
	public CtTabButton(Context context) {
		super(context);
	}

	public CtTabButton(Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.attributes = attrs;
		// One TypedArray serves both readers. It is recycled before updateState, which only reads
		// fields.
		TypedArray tdarr = context.obtainStyledAttributes(attrs,
				R.styleable.CtTabButton);
		loadColors(tdarr);
		initRadioButton(tdarr);
		tdarr.recycle();
		updateState();
	}

	/**
	 * Reads no custom attributes.
	 */
	public CtTabButton(Context context, final AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
	}

	/**
	 * 读取自定义参数
	 * 
	 * @param arr
	 */
	public void initRadioButton(TypedArray arr) {
		this.checkedBg = arr
				.getDrawable(R.styleable.CtTabButton_tabButton_checked_bg);
		this.uncheckedBg = arr
				.getDrawable(R.styleable.CtTabButton_tabButton_unchecked_bg);
	}

	/*
	 * 点击事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Same rule as CtRadioButton: a touch only checks, never unchecks. The superclass result
		// is returned, so the rest of the gesture is delivered here.
		boolean handled = super.onTouchEvent(event);
		if (this.isEnabled()) {
			if (!this.isChecked()) {
				this.setChecked(true);
			}
		}

		return handled;
	}

	/**
	 * 更新选择器状态
	 */
	private void updateState() {
		// The disabled states change only the text colour; the background from the last enabled
		// state stays.
		if (!this.isChecked() && this.isEnabled()) {
			this.setTextColor(this.textColor);
			// A null background clears the view's background.
			this.setBackgroundDrawable(this.uncheckedBg);

		} else if (this.isChecked() && this.isEnabled()) {
			this.setTextColor(this.checkTextColor);
			this.setBackgroundDrawable(this.checkedBg);

		} else if (!this.isChecked() && !this.isEnabled()) {
			this.setTextColor(this.disableTextColor);

		} else if (this.isChecked() && !this.isEnabled()) {

			this.setTextColor(this.disableTextColor);
		}
	}

	/**
	 * 加载颜色
	 * 
	 */
	private void loadColors(TypedArray arr) {
		// Absent colours read as 0, with no fallback to tabButton_text_color.
		this.textColor = arr.getColor(
				R.styleable.CtTabButton_tabButton_text_color, 0);
		this.disableTextColor = arr.getColor(
				R.styleable.CtTabButton_tabButton_disable_text_color, 0);
		this.checkTextColor = arr.getColor(
				R.styleable.CtTabButton_tabButton_check_text_color, 0);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateState();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		updateState();
	}
}
