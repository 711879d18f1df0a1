/*
 * A RadioButton whose image and text colour follow four checked/enabled combinations. Images and
 * colours are read once from the CtRadioButton styleable attributes in the constructor. A missing
 * state image falls back to the unchecked-enabled image, and a missing colour falls back to the
 * default text colour. setChecked and setEnabled both end in updateState, which picks the
 * combination and passes its image to applyStateImage. applyStateImage places the image at the
 * configured position and records the state, so it can skip repeats.
 */
package com.android.mc.comp.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.android.mc.R;

/*******************************************************************************
 * <p>
 * 1、重写状态按钮(非普通Button添加selector的方式)
 * <p>
 * 2、使用方法:只需更改按钮在布局文中的声明方式，并且设置适当的属性即：
 * 
 * <pre>
 * {@code
 * <com.android.mc.comp.button.CtRadioButton
 * 				 android:id="@+id/wordExpression"
 *                android:layout_width="43dp"
 *                android:layout_height="32dp"
 *                android:background="@null"
 *                android:drawableLeft="@drawable/word_btn_wordexpression_hover"//配置resources的id
 *                android:button="@null"
 *                android:textSize="12sp"
 *                android:checked="true"
 *                android:textColor="#999999"
 *                android:clickable="true"
 *                android:paddingLeft="3dp"
 *                android:gravity="left|center_vertical" />
 * }
 * </pre>
 *******************************************************************************/
public class CtRadioButton extends RadioButton {
	/**
	 * Records whose image was last applied. It starts as UNCHECKED_ENABLE, so a button that starts
	 * unchecked and enabled keeps the drawable from its layout until its state first changes.
	 */
	private enum State {
		// 提供4种状态 未选中，未选中禁用，选中，选中禁用
		UNCHECKED_ENABLE, UNCHECKED_DISABLE, CHECKED_ENABLE, CHECKED_DISABLE
	}

	/**
	 * readLocationImg maps attribute values 0 to 4 onto LEFT, TOP, RIGHT, BOTTOM and BACKGROUND.
	 * It never selects Gravity, and applyStateImage places nothing for Gravity but still records
	 * the state.
	 */
	private enum LocationImg {
		LEFT, TOP, RIGHT, BOTTOM, Gravity, BACKGROUND
	}

	// 图片在按钮中的位置(0:左,1:上,2:右,3:下,4:背景)
	private LocationImg locationImg = LocationImg.LEFT;
	// 声明未选中背景图片
	private Drawable uncheckedEnabledImg;
	// 声明未选中禁用状态图片
	private Drawable uncheckedDisabledImg;
	// 声明选中背景图片
	private Drawable checkedEnabledImg;
	// 声明选中禁用状态图片
	private Drawable checkedDisabledImg;
	// 默认文本颜色
	private int textColor = 0;
	// 禁用文本颜色
	private int disabledTextColor;
	// 选中文本颜色
	private int checkedTextColor;
	// 当前状态(4种)
	private State state = State.UNCHECKED_ENABLE;
	/**
	 * Kept so each helper can obtain and recycle its own TypedArray from the same layout
	 * attributes.
	 */
	private AttributeSet attributes;
	// 上下文对象
	private Context context;

	public CtRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.attributes = attrs;
		this.context = context;
		// 读取文本颜色值
		loadTextColors();
		// Colours are loaded first because the updateState call at the end of initRadioButton
		// applies them.
		initRadioButton();
	}

	/**
	 * uncheckedEnabledImg is resolved first so the other states can fall back to it. On the
	 * constructor pass the other fields are still null, so each state reads its own attribute.
	 */
	public void initRadioButton() {
		readLocationImg();
		// 自定义背景
		this.uncheckedEnabledImg = resolveImage(checkedEnabledImg,
				R.styleable.CtRadioButton_radioButton_uncheckedEnabledImg);
		this.checkedEnabledImg = resolveImage(checkedEnabledImg,
				R.styleable.CtRadioButton_radioButton_checkedEnabledImg);
		this.checkedDisabledImg = resolveImage(checkedDisabledImg,
				R.styleable.CtRadioButton_radioButton_checkedDisabledImg);
		this.uncheckedDisabledImg = resolveImage(uncheckedDisabledImg,
				R.styleable.CtRadioButton_radioButton_uncheckedDisnableImg);

		// 初始化状态
		updateState();
	}

	/**
	 * 读取当前图片所在按钮的位置
	 */
	private void readLocationImg() {
		TypedArray arr = this.context.obtainStyledAttributes(this.attributes,
				R.styleable.CtRadioButton);
		// The default 0 gives LEFT. Any value outside 0 to 4 leaves the field at its initial LEFT.
		int locationImgNum = arr.getInteger(
				R.styleable.CtRadioButton_radioButton_locationImg, 0);
		if (locationImgNum == 0) {
			this.locationImg = LocationImg.LEFT;
		} else if (locationImgNum == 1) {
			this.locationImg = LocationImg.TOP;
		} else if (locationImgNum == 2) {
			this.locationImg = LocationImg.RIGHT;
		} else if (locationImgNum == 3) {
			this.locationImg = LocationImg.BOTTOM;
		} else if (locationImgNum == 4) {
			this.locationImg = LocationImg.BACKGROUND;
		}
		arr.recycle();
	}

	/*
	 * 点击事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		// Checks on the first event delivered, normally ACTION_DOWN, so the button is checked as
		// soon as it is pressed, even if the finger then slides off. A disabled button is ignored,
		// and touch never unchecks a button.
		if (isEnabled()) {
			if (!isChecked()) {
				setChecked(true);
			}
		}

		// The superclass result is returned, so the rest of the gesture is delivered here and the
		// release clears the pressed state and fires the click.
		return handled;
	}

	/**
	 * 更新选择器状态
	 */
	private void updateState() {
		// The context field is assigned only after the superclass constructor returns, so null
		// marks the call made from inside it.
		if (this.context == null) {
			return;
		}
		// The four branches cover every checked/enabled combination, and both disabled ones share
		// disabledTextColor. The text colour is set on every call, even when applyStateImage skips
		// the image.
		if (!isChecked() && isEnabled()) {
			applyStateImage(State.UNCHECKED_ENABLE, uncheckedEnabledImg);

			setTextColor(textColor);

		} else if (isChecked() && isEnabled()) {
			applyStateImage(State.CHECKED_ENABLE, checkedEnabledImg);

			setTextColor(checkedTextColor);

		} else if (!isChecked() && !isEnabled()) {
			applyStateImage(State.UNCHECKED_DISABLE, uncheckedDisabledImg);

			setTextColor(disabledTextColor);

		} else if (isChecked() && !isEnabled()) {

			applyStateImage(State.CHECKED_DISABLE, checkedDisabledImg);

			setTextColor(disabledTextColor);
		}
	}

	/**
	 * 应用相应状态图片
	 * 
	 * @param targetState
	 *            当前状态
	 * @param img
	 *            图片
	 */
	private void applyStateImage(State targetState, Drawable img) {
		// A repeated state, or a null image for the new state, leaves the current drawable and the
		// recorded state as they are. For example, if checkedDisabledImg is null, disabling a
		// checked button keeps its checked-enabled image.
		if (this.state != targetState && img != null) {
			// 按图片位置设置图片,其余位置传null
			if (this.locationImg == LocationImg.LEFT) {
				// The other three sides are passed null, so any drawable the layout put there is
				// removed.
				this.setCompoundDrawablesWithIntrinsicBounds(img, null, null,
						null);
			} else if (this.locationImg == LocationImg.TOP) {
				this.setCompoundDrawablesWithIntrinsicBounds(null, img, null,
						null);
			} else if (this.locationImg == LocationImg.RIGHT) {
				this.setCompoundDrawablesWithIntrinsicBounds(null, null, img,
						null);
			} else if (this.locationImg == LocationImg.BOTTOM) {
				this.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						img);
			} else if (this.locationImg == LocationImg.BACKGROUND) {
				// BACKGROUND replaces the view background and leaves the compound drawables as
				// they are.
				this.setBackgroundDrawable(img);
			}
			this.state = targetState;
		}
	}

	/**
	 * Returns img when it is non-null. Otherwise it returns the drawable for attrId, and if that
	 * is absent, the current uncheckedEnabledImg, which is still null while that image itself is
	 * being resolved.
	 */
	private Drawable resolveImage(Drawable img, int attrId) {
		Drawable tmpImg = img;
		if (tmpImg == null) {
			TypedArray arr = this.context.obtainStyledAttributes(
					this.attributes, R.styleable.CtRadioButton);
			tmpImg = arr.getDrawable(attrId);
			if (tmpImg == null) {
				tmpImg = this.uncheckedEnabledImg;
			}
			arr.recycle();
		}
		return tmpImg;
	}

	private void loadTextColors() {
		TypedArray arr = this.context.obtainStyledAttributes(this.attributes,
				R.styleable.CtRadioButton);
		// The default is the colour already applied from android:textColor by the superclass
		// constructor.
		this.textColor = arr.getColor(
				R.styleable.CtRadioButton_radioButton_text_color, getCurrentTextColor());

		// 0 is read as "not configured", so an explicit fully transparent colour also falls back
		// to textColor.
		this.checkedTextColor = arr.getColor(
				R.styleable.CtRadioButton_radioButton_check_text_color, 0);
		// 未配置(0)时使用默认文本颜色
		if (this.checkedTextColor != 0) {
			this.checkedTextColor = this.checkedTextColor;
		} else {
			this.checkedTextColor = this.textColor;
		}

		this.disabledTextColor = arr.getColor(
				R.styleable.CtRadioButton_radioButton_disable_text_color, 0);
		if (this.disabledTextColor != 0) {
			this.disabledTextColor = this.disabledTextColor;
		} else {
			this.disabledTextColor = this.textColor;
		}
		arr.recycle();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Runs after super so that isEnabled already returns the new value.
		updateState();
	}

	/**
	 * The CompoundButton constructor also calls this, before this class's fields and attributes
	 * are loaded. That early pass leaves the images and the layout's text colour untouched, and
	 * the updateState call in initRadioButton then applies the real ones.
	 */
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		updateState();
	}

	public Drawable getUnCheckedEnabledImg() {
		return this.uncheckedEnabledImg;
	}

	/**
	 * The image setters only store the drawable. It appears the next time the button enters that
	 * state, not while it is already in it.
	 */
	public void setUnCheckedEnabledImg(Drawable img) {
		this.uncheckedEnabledImg = img;
	}

	public Drawable getUnCheckedDisnabledImg() {
		return this.uncheckedDisabledImg;
	}

	public void setUnCheckedDisnabledImg(Drawable img) {
		this.uncheckedDisabledImg = img;
	}

	public Drawable getCheckedEnabledImg() {
		return this.checkedEnabledImg;
	}

	public void setCheckedEnabledImg(Drawable checkedEnabledImg) {
		this.checkedEnabledImg = checkedEnabledImg;
	}

	public Drawable getCheckedDisnabledImg() {
		return this.checkedDisabledImg;
	}

	public void setCheckedDisnabledImg(Drawable img) {
		this.checkedDisabledImg = img;
	}

	public LocationImg getLocationImg() {
		return this.locationImg;
	}

	/**
	 * The new position is used at the next image application, and a drawable already shown at the
	 * old position stays there.
	 */
	public void setLocationImg(LocationImg locationImg) {
		this.locationImg = locationImg;
	}
}
