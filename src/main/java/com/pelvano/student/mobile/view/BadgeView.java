/*
 * Red rounded badge text that sits on a corner, or the centre, of a target view. When given a
 * target, the constructor moves the target into a new FrameLayout and puts the badge beside it.
 * show() turns the stored position and margins into gravity and layout params and makes the badge
 * visible. The badge stays hidden until show() is called.
 */
package com.pelvano.student.mobile.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 贴在目标View角上的小圆角数字标记.
 * 创建时把目标View换成一个FrameLayout, 目标和标记都放在里面.
 */
public class BadgeView extends TextView {

	/**
	 * Values for setBadgePosition. show() treats any other value, and POSITION_TOP_RIGHT, as top
	 * right.
	 */
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	/**
	 * Read only by show(), so a change made after show() takes effect on the next show() call.
	 */
	private int badgePosition = POSITION_TOP_RIGHT;
	private int horizontalMargin;
	private int verticalMargin;
	private GradientDrawable background;

	/**
	 * The badge starts GONE, so building it changes nothing on screen. With a null target it is
	 * never placed in a layout.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		background = new GradientDrawable();
		// dip turns dp into pixels for the screen density, so on a density-2 screen the corner
		// radius is 16 px.
		background.setCornerRadius(dip(8));
		background.setColor(0xFFFF0000);
		setBackground(background);
		setTextColor(0xFFFFFFFF);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		int pad = dip(5);
		setPadding(pad, 0, pad, 0);
		setVisibility(View.GONE);
		if (target != null) {
			attach(context, target);
		}
	}

	/**
	 * If the target has no ViewGroup parent (for example, it is not yet in a layout), nothing is
	 * wrapped and the badge has no parent to appear in.
	 */
	private void attach(Context context, View target) {
		ViewParent parent = target.getParent();
		if (!(parent instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) parent;
		// The index and LayoutParams are read before removeView, so the container takes the
		// target's exact slot and size in the parent.
		int index = group.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		group.removeView(target);
		FrameLayout container = new FrameLayout(context);
		group.addView(container, index, lp);
		// Inside the container the target is WRAP_CONTENT, so the container's own size comes from
		// the target's original params.
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setBadgePosition(int position) {
		this.badgePosition = position;
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
		setBackground(background);
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		this.horizontalMargin = horizontal;
		this.verticalMargin = vertical;
	}

	public void show() {
		// Fresh params on each call, so gravity and margins always come from the current fields
		// only.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		switch (badgePosition) {
			case POSITION_TOP_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				break;
			case POSITION_BOTTOM_LEFT:
				lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
				break;
			case POSITION_BOTTOM_RIGHT:
				lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				break;
			case POSITION_CENTER:
				lp.gravity = Gravity.CENTER;
				break;
			default:
				lp.gravity = Gravity.RIGHT | Gravity.TOP;
				break;
		}
		// The horizontal margin is applied to both left and right, and the vertical margin to both
		// top and bottom. Only the sides that gravity anchors to have a visible effect.
		lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private int dip(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
