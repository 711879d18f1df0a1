/*
 * A TextView that toggles through its own touch handling. A press shows a pressed background. A
 * release inside the bounds flips between a normal look and a toggled look (background, compound
 * icons and text colour) and calls the stored click listener. The background may belong to another
 * view found by id through the ancestors. That view is resolved at first draw, when its current
 * background becomes the normal one and missing backgrounds get fallbacks. Buttons in one
 * ButtonGroup exclude each other: turning one on turns the rest off, and a toggled member cannot
 * be turned off by touch while others remain. With work_as_normal_button, a release only calls the
 * listener.
 */
package com.android.mc.comp.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.android.mc.R;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * 该组件一般需要结合buttonGroup组件使用,且必须保证加入同一个buttonGroup的对象在布局文件中被声明后者后来居上,
 * 在布局文件中布局,设置toggle的按钮
 * <p>
 * 
 * <pre>
 * {@code
 *<com.android.mc.comp.button.CtToggleButton
 *        android:id="@+id/book_expression"
 *        android:layout_width="wrap_content"
 *        android:layout_height="wrap_content"
 *        android:background="@null"
 *        android:clickable="true"
 *        android:checked="false"
 *        android:drawableLeft="@drawable/word_btn_wordexpression_normal"
 *        android:layout_marginRight="3px"
 *        android:gravity="center_horizontal"
 *        android:paddingLeft="9.7px"
 *        android:text="@string/word_book_word_expression"
 *        android:textSize="15px"
 *        android:textColor="@color/white"
 *        xmlns:app="http://schemas.android.com/apk/res/com.android.mc"
 *        app:noremal_backgournd_pressed="@drawable/word_btn_wordexpression_normal"
 *        app:toggled_backgournd="@drawable/bg_tab_bg_layout_hol"
 *        app:toggled_backgournd_pressed="@drawable/bg_tab_bg_layout_hol"
 *        app:bg_view_id="@+id/tab_bg_layout"
 *        app:toggled_text_color="@color/title_tab_word_expression_selected"
 *        app:toggled_icon_left="@drawable/word_btn_wordexpression_hover" />
 *        
 *<view
 *       android:id="@+id/view"
 *       android:layout_width="59px"
 *       android:layout_height="1px"
 *       android:background="@color/title_tab_word_expression_selected" />
 *
 *<com.android.mc.comp.button.CtToggleButton
 *        android:id="@+id/book_word"
 *        android:layout_width="89px"
 *        android:layout_height="wrap_content"
 *        android:background="@null"
 *        android:clickable="true"
 *        android:checked="false"
 *        android:layout_marginLeft="59px"
 *        android:drawableLeft="@drawable/word_btn_words_normal"
 *        android:gravity="center_horizontal"
 *        android:layout_marginRight="3px"
 *        android:paddingLeft="19.5px"
 *        android:text="@string/word_book_word_word"
 *        android:textSize="15px"
 *        android:textColor="@color/white"
 *        xmlns:app="http://schemas.android.com/apk/res/com.android.mc"
 *        app:noremal_backgournd_pressed="@drawable/word_btn_words_normal"
 *        app:toggled_backgournd="@drawable/bg_tab_bg_layout_hol"
 *        app:toggled_backgournd_pressed="@drawable/bg_tab_bg_layout_hol"
 *        app:bg_view_id="@+id/tab_bg_layout"
 *        app:toggled_text_color="@color/title_tab_word_expression_selected"
 *        app:toggled_icon_left="@drawable/word_btn_words_hover" />
 * }
 * </pre>
 * <p>
 * 需在styles中添加如下：
 * 
 * <pre>
 * {@code
 *  <declare-styleable name="CtToggleButton">
 *          <attr name="bg_view_id" format="reference" /> <!-- 背景视图的id -->
 *          <attr name="toggled_text_color" format="color" /> <!-- 激活状态文字颜色 -->
 *          <!--设为true时按钮不切换激活状态，仅作为普通按钮触发点击-->
 *          <attr name="work_as_normal_button" format="boolean" />  
 *           
 *          <attr name="toggled_icon_left" format="reference" /> <!-- 激活状态左侧图标 -->
 *          <attr name="toggled_icon_top" format="reference" /> <!-- 激活状态上方图标 -->
 *          <attr name="toggled_icon_right" format="reference" /> <!-- 激活状态右侧图标 -->
 *          <attr name="toggled_icon_bottom" format="reference" /> <!-- 激活状态下方图标 -->
 *          
 *          <attr name="toggled_backgournd" format="reference" /> <!-- 激活状态背景 -->
 *          <attr name="toggled_backgournd_pressed" format="reference" /> <!-- 激活状态按下背景 -->
 *          <attr name="noremal_backgournd_pressed" format="reference" /> <!-- 普通状态按下背景 -->
 *          
 *   </declare-styleable>
 * }
 * </pre>
 * <p>
 * buttonGroup(互斥性的实现) 使用方法见 {@link ButtonGroup}
 *
 *******************************************************************************/
public class CtToggleButton extends TextView {
	
	/** 激活状态图片key */
	private final static String toggledBgKey = "toggled_backgournd";
	/** 激活状态图片按下 */
	private final static String toggledBgPressedKey = "toggled_backgournd_pressed";
	/** 普通状态按下的图片 */
	private final static String normalBgPressedKey = "noremal_backgournd_pressed";
	/** 背景视图的id */
	private final static String bgViewIdKey = "bg_view_id";
	/** 激活状态的文字显示颜色 */
	private final static String toggledTextColorKey = "toggled_text_color";
	/** 作为普通按钮 */
	private final static String workAsNormalButtonKey = "work_as_normal_button";
	/** 激活状态的String key */
	private final static String[] toggledIconKeys = { "toggled_icon_left",
			"toggled_icon_top", "toggled_icon_right",
			"toggled_icon_bottom" };
	/** 普通状态图片 */
	private Drawable normalBg;
	/** 普通状态按下的图片 */
	private Drawable normalBgPressed;
	/** 普通状态下的文本位于控件左上右下位置上的图片数组  */
	private Drawable[] normalIcons;
	/** 普通状态的颜色 */
	private int normalTextColor;
	// 激活状态图片 
	private Drawable toggledBg;
	/** 激活状态图片按下 */
	private Drawable toggledBgPressed;
	/** 激活状态文本位于控件左上右下位置上的图片数组  */
	private Drawable[] toggledIcons;
	/** 激活状态的颜色 */
	private int toggledTextColor;
	
	/**
	 * Flipped only by updateToggleView. setToggled changes it without touching the view.
	 */
	private boolean toggled = false;
	
	/**
	 * 0 when bg_view_id is absent, which means the button's own background is used. The id is
	 * resolved only at first draw.
	 */
	private int bgViewId;
	// 背景视图
	private View bgView;
	/**
	 * Called on every flip that goes through notifyListeners: taps, toggle calls, and the turn-off
	 * that a group applies to its other members. It is also called on each release in
	 * normal-button mode.
	 */
	private OnClickListener listener;
	
	/** 是否作为一个正常的按钮使用 */
	private boolean workAsNormalButton = false;
	private ButtonGroup buttonGroup;
	
	/**
	 * Reads no attributes, so bgView, normalIcons and toggledIcons stay null until initBgView or
	 * the setters fill them.
	 */
	public CtToggleButton(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
	}

	public CtToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The background view is looked up later, because the view has no parent while it is being
		// constructed.
		TypedArray arr = context.obtainStyledAttributes(attrs,
				R.styleable.CtToggleButton);
		readBgViewId(arr);
		readTextColors(arr);
		readDrawables(arr);
		
		readWorkAsNormalButton(arr);
		arr.recycle();
	}
	
	/**
	 * bgView is preset here, so initBgView never runs its body. normalBg and the fallback
	 * backgrounds stay null unless they are given through the setters.
	 */
	public CtToggleButton(Context context) {
		super(context);
		
		this.bgView = this;
		this.normalIcons = this.getCompoundDrawables();
		this.toggledIcons = new Drawable[4];
	}

	private void readBgViewId(TypedArray arr) {
		this.bgViewId = arr.getResourceId(R.styleable.CtToggleButton_bg_view_id, 0);
	}
	
	private void readWorkAsNormalButton(TypedArray arr) {
		if (!workAsNormalButton) {
			// The field is still false here, so the attribute is always read.
			workAsNormalButton = arr.getBoolean(R.styleable.CtToggleButton_work_as_normal_button, false);
		}
	}
	/**
	 * 读取普通状态和激活状态的文本颜色
	 * @param arr
	 */
	private void readTextColors(TypedArray arr) {
		// Captures the colour that the superclass constructor applied from android:textColor.
		this.normalTextColor = getCurrentTextColor();
		// An absent attribute gives 0, which draws the toggled text fully transparent.
		this.toggledTextColor = arr.getColor(R.styleable.CtToggleButton_toggled_text_color, 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super is never called, so TextView's own click handling does not run, and the listener
		// is reached only through notifyListeners.
		return handleTouch(event);
	}
	
	/* 触屏事件处理:独占性实现 */
	private boolean handleTouch(MotionEvent event) {
		// ACTION_MOVE changes nothing. ACTION_CANCEL only restores the released background and
		// never toggles.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN :
			updateBackground(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			updateBackground(false);
			break;
		case MotionEvent.ACTION_UP :
			// A release outside the bounds restores the released background without flipping or
			// notifying.
			if (isCancleClick(event)) {
				updateBackground(false);
			} else if (workAsNormalButton) {
				updateBackground(false);
				notifyListeners(false);
			} else {
				performToggle();
			}
			break;

		default:
			break;
		}
		// Always consumes the event, so the rest of the gesture keeps arriving here.
		return true;
	}
	
	private void performToggle() {
		if (toggled) {
			// Turning off is allowed only outside a group or as a group's sole member. Otherwise
			// the tap just swaps the pressed background back to toggledBg.
			if (buttonGroup == null || !buttonGroup.hasOtherButtons(this)) {
				// 不在分组中或分组内无其他按钮时才允许取消激活
				updateToggleView();
				notifyListeners(true);
			} else {
				updateBackground(false);
			}
		} else {
			// Turning on also notifies the group, which turns the other members off.
			updateToggleView();
			notifyListeners(true);
		}
	}
	
	
	/**
	 * 取消点击,当手离开按钮时取消事件点击处理
	 * @param event
	 * @return
	 */
	public boolean isCancleClick(MotionEvent event) {
		boolean isCancle = false;
		try {
			// The coordinates are relative to whichever view received the event, but they are
			// compared with bgView's size, and the edges count as inside. For example, with bgView
			// 89 wide, x of 90 cancels. If bgView is not yet resolved, the exception is caught and
			// false is returned.
			if (event.getX() < 0 || event.getX() > bgView.getWidth()
					|| event.getY() < 0 || event.getY() > bgView.getHeight()) {
				isCancle = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCancle;
	}

	/**
	 * 读取自定义按钮的普通状态和激活状态
	 * @param arr
	 */
	private void readDrawables(TypedArray arr) {
		// 激活状态图片
		this.toggledBg = arr.getDrawable(R.styleable.CtToggleButton_toggled_backgournd);
		this.normalBgPressed = arr.getDrawable(R.styleable.CtToggleButton_noremal_backgournd_pressed);
		this.toggledBgPressed = arr.getDrawable(R.styleable.CtToggleButton_toggled_backgournd_pressed);
		// 普通状态下的Compound Drawables
		this.normalIcons = this.getCompoundDrawables();
		// 激活状态文本位于控件左上右下位置上的图片数组
		this.toggledIcons = new Drawable[4];
		// normalIcons holds the compound drawables from the layout, captured just above. A toggled
		// icon that is not configured stays null, so toggling clears that side.
		this.toggledIcons[0] = arr.getDrawable(R.styleable.CtToggleButton_toggled_icon_left);
		this.toggledIcons[1] = arr.getDrawable(R.styleable.CtToggleButton_toggled_icon_top);
		this.toggledIcons[2] = arr.getDrawable(R.styleable.CtToggleButton_toggled_icon_right);
		this.toggledIcons[3] = arr.getDrawable(R.styleable.CtToggleButton_toggled_icon_bottom);
	}
	
	/** 切换状态 
	 * @param toggle 是否是被激活
	 * @param notifyGroup 是否需要通知分组
	 * */
	public void toggle(boolean toggle, boolean notifyGroup) {
		// updateToggleView flips rather than sets, so this comparison is what makes toggle(x) end
		// in state x. initBgView runs first because the target may not have been drawn yet, for
		// example another group member.
		if (this.toggled != toggle) {
			initBgView();
			updateToggleView();
			// ButtonGroup passes false here, so turning members off does not call uncheckOthers
			// again.
			notifyListeners(notifyGroup);
		}
	}
	
	/** 通知监听器
	 * @param notifyGroup 是否需要通知分组
	 * */
	private void notifyListeners(boolean notifyGroup) {
		// The listener runs before the group is updated, so at that moment the other members still
		// show their old state.
		if (listener != null) {
			listener.onClick(this);
		}
		if (notifyGroup && !workAsNormalButton && buttonGroup != null) {
			buttonGroup.uncheckOthers(this);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Resolves the background view at draw time, when the parents are attached and
		// findViewInParents can reach them. It does this only once, guarded by the null check on
		// bgView.
		initBgView();
		super.onDraw(canvas);
	}
	
	/** 切换视图 */
	public void updateToggleView() {
		try {
			// Turning off restores the icons captured at construction and normalTextColor. Turning
			// on sets all four sides from toggledIcons, and null entries clear their side.
			if (toggled) {
				this.bgView.setBackgroundDrawable(normalBg);
				setCompoundDrawablesWithIntrinsicBounds(normalIcons[0],
						normalIcons[1], normalIcons[2], normalIcons[3]);
				setTextColor(normalTextColor);
				toggled = false;
			} else {
				bgView.setBackgroundDrawable(toggledBg);
				setCompoundDrawablesWithIntrinsicBounds(toggledIcons[0],
						toggledIcons[1], toggledIcons[2], toggledIcons[3]);
				setTextColor(toggledTextColor);
				toggled = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateBackground(boolean pressed) {
		try {
			// Picks the pressed or released variant of the look that the current toggled flag
			// selects.
			if (!toggled) {
				if (!pressed) {
					bgView.setBackgroundDrawable(normalBg);
				} else {
					bgView.setBackgroundDrawable(normalBgPressed);
				}
			} else {
				if (!pressed) {
					bgView.setBackgroundDrawable(toggledBg);
				} else {
					bgView.setBackgroundDrawable(toggledBgPressed);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initBgView() {
		try {
			if (bgView == null) {
				if (bgViewId == 0) {
					bgView = this;
				} else {
					bgView = findViewInParents(this, bgViewId);
					if (bgView == null) {
						bgView = this;
					}
				}
				
				// Overwrites any value given earlier through setNormalBg with the background that
				// bgView has at first draw.
				normalBg = bgView.getBackground();
				// The fallbacks run in order, so normalBgPressed uses the already resolved
				// toggledBg. For example, if only toggled_backgournd is set, toggledBgPressed
				// becomes normalBg and normalBgPressed becomes the toggled background.
				if (toggledBg == null) {
					toggledBg = normalBg;
				} 
				if (toggledBgPressed == null) {
					toggledBgPressed = normalBg;
				} 
				if (normalBgPressed == null) {
					normalBgPressed = toggledBg;
				}
				// A separate background view gets a listener that feeds the same handleTouch. A
				// View keeps one OnTouchListener, so when several buttons name the same view, the
				// one initialized last receives its touches.
				if (!this.equals(bgView)) {
					this.bgView.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return handleTouch(event);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*------------------------------以下GETTER AND SETTER---------------------------------------*/

	public boolean isToggled() {
		return toggled;
	}
	/**
	 * Sets only the flag. The background, icons and colour stay as they are, and the next
	 * updateToggleView flips starting from the new value.
	 */
	public void setToggled(boolean toggled) {
		this.toggled = toggled;
	}
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Stored here instead of registered with View. The listener is called only through
		// notifyListeners.
		listener = l;
	}
	@Override 
	public void setClickable(boolean clickable) {
		// Always passes false, whatever the argument.
		super.setClickable(false);
	}
	
	public Drawable getNormalBg() {
		return normalBg;
	}
	public void setNormalBg(Drawable normalBg) {
		this.normalBg = normalBg;
	}
	public Drawable getNormalBgPressed() {
		return normalBgPressed;
	}
	public void setNormalBgPressed(Drawable normalBgPressed) {
		this.normalBgPressed = normalBgPressed;
	}
	public Drawable[] getNormalIcons() {
		return normalIcons;
	}
	public void setNormalIcons(Drawable[] normalIcons) {
		this.normalIcons = normalIcons;
	}
		
    public int getNormalTextColor() {
		return normalTextColor;
	}
	public void setNormalTextColor(int normalTextColor) {
		this.normalTextColor = normalTextColor;
	}
	public Drawable getToggledBg() {
		return toggledBg;
	}
	public void setToggledBg(Drawable toggledBg) {
		this.toggledBg = toggledBg;
	}
	public Drawable getToggledBgPressed() {
		return toggledBgPressed;
	}
	public void setToggledBgPressed(Drawable toggledBgPressed) {
		this.toggledBgPressed = toggledBgPressed;
	}
	public Drawable[] getToggledIcons() {
		return toggledIcons;
	}
	public void setToggledIcons(Drawable[] toggledIcons) {
		this.toggledIcons = toggledIcons;
	}
    public int getToggledTextColor() {
		return toggledTextColor;
	}
	public void setToggledTextColor(int toggledTextColor) {
		this.toggledTextColor = toggledTextColor;
	}
	public OnClickListener getListener() {
		return listener;
	}
	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}
	
	public ButtonGroup getButtonGroup() {
		return buttonGroup;
	}
	/**
	 * Leaves the old group before joining the new one, and null just detaches. The toggled state
	 * is not changed.
	 */
	public void setButtonGroup(ButtonGroup buttonGroup) {
		if (this.buttonGroup != null) {
			this.buttonGroup.removeButton(this);
		}
		this.buttonGroup = buttonGroup;
		if (this.buttonGroup != null) {
			this.buttonGroup.addButton(this);
		}
	}
	
	// 注意:bgViewId所指向的view可能不是本view的子view,所以不能简单的使用view.findViewById方式
	// 逐级使用parent的findViewById方式查找
    View findViewInParents(View view, int id) {
        // Matches the starting view itself before searching upward.
        if (id == view.getId())
            return view;
        
        ViewParent parent = view.getParent();
        if (parent == null) {
            return null;
        }
        // The parent's findViewById searches its whole subtree, including siblings and their
        // children. If nothing matches, the search climbs one more level. A sibling background
        // view is found at the first step.
        if (parent instanceof View) {
        	View posView = (View) parent;
            View realView = posView.findViewById(id);
            if (realView == null) {
            	realView = findViewInParents(posView, id);
            }
            return realView;
        }else {
        	return null;
        }
    }
    
	/** 分组配置类 
     * <pre>{@code
     *当一组按钮中仅允许一个按钮被选中时实现实现下面方式：
			<com.android.mc.comp.button.CtToggleButton
		        android:id="@+id/rec_order"
		        android:layout_width="wrap_content"
		        android:layout_height="wrap_content"
		        android:background="@null"
		        android:clickable="true"
		        android:checked="false"
		        android:drawableLeft="@drawable/record_btn_recnumbers_normal"
		        android:layout_marginRight="3px"
		        android:gravity="center_horizontal"
		        android:paddingLeft="9.7px"
		        android:text="@string/other_records_title_right_order"
		        android:textSize="15px"
		        android:textColor="@color/white"
		        xmlns:app="http://schemas.android.com/apk/res/com.android.mc"
		        app:noremal_backgournd_pressed="@drawable/record_btn_recwords_normal"
		        app:toggled_backgournd="@drawable/bg_tab_bg_layout_hol"
		        app:toggled_backgournd_pressed="@drawable/bg_tab_bg_layout_hol"
		        app:bg_view_id="@+id/tab_bg_layout"
		        app:toggled_text_color="@color/title_tab_word_expression_selected"
		        app:toggled_icon_left="@drawable/record_btn_recnumbers_hover" />
		
			<com.android.mc.comp.button.CtToggleButton
			        android:id="@+id/rec_word"
			        android:layout_width="89px"
			        android:layout_height="wrap_content"
			        android:background="@null"
			        android:clickable="true"
			        android:checked="false"
			        android:layout_marginLeft="59px"
			        android:drawableLeft="@drawable/record_btn_recwords_normal"
			        android:gravity="center_horizontal"
			        android:layout_marginRight="3px"
			        android:paddingLeft="19.5px"
			        android:text="@string/word_book_word_word"
			        android:textSize="15px"
			        android:textColor="@color/white"
			        xmlns:app="http://schemas.android.com/apk/res/com.android.mc"
			        app:noremal_backgournd_pressed="@drawable/record_btn_recwords_normal"
			        app:toggled_backgournd="@drawable/bg_tab_bg_layout_hol"
			        app:toggled_backgournd_pressed="@drawable/bg_tab_bg_layout_hol"
			        app:bg_view_id="@+id/tab_bg_layout"
			        app:toggled_text_color="@color/title_tab_word_expression_selected"
			        app:toggled_icon_left="@drawable/record_btn_recwords_hover" />
			     
     *     ButtonGroup buttonGroup = new ButtonGroup();
           CtToggleButton recNumButton = (CtToggleButton) findViewById(R.id.rec_order);
           recNumButton.setButtonGroup(buttonGroup);
           CtToggleButton recWordButton = (CtToggleButton) findViewById(R.id.rec_word);
           recWordButton.setButtonGroup(buttonGroup);         
     * }</pre>
     */
    public static class ButtonGroup {
    	/**
    	 * Neither TextView nor View overrides equals or hashCode, so membership is by identity and
    	 * adding a button twice stores it once.
    	 */
    	private Set<CtToggleButton> buttons = new HashSet<CtToggleButton>(5);
    	
    	void addButton(CtToggleButton button) {
    		buttons.add(button);
    	}
    	
    	void removeButton(CtToggleButton button) {
    		buttons.remove(button);
    	}
    	
    	void uncheckOthers(CtToggleButton button) {
    		for (CtToggleButton btn : buttons) {
				if (!btn.equals(button)) {
					// Members that are already off are skipped by toggle's own check. Each member
					// that is turned off still gets its listener called.
					btn.toggle(false, false);
				}
			}
    	}
    	
    	void clearButtons() {
    		buttons.clear();
    	}
    	
    	int getButtonCount() {
    		return buttons.size();
    	}
    	
    	/** 判断是否拥有除button以外的按钮 */
    	boolean hasOtherButtons(CtToggleButton button) {
    		// The button must be a member and the group must hold at least two buttons. {a, b}
    		// gives true for a, {a} gives false, and a non-member always gives false.
    		return buttons.contains(button) && buttons.size() > 1;
    	}
    }
}
