package com.pelvano.student.mobile.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 设置/测量视图尺寸
 */
public class ImageSizer {
	private static ImageSizer instance;

	private ImageSizer() {
	}

	public static synchronized ImageSizer getInstance() {
		if (instance == null) {
			instance = new ImageSizer();
		}
		return instance;
	}

	/**
	 * Sets the layout width and height in px; 0 leaves that dimension as it is. The view must
	 * already have layout params, which it has once inflated into a parent.
	 */
	public void setSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (width != 0) {
			params.width = width;
		}
		if (height != 0) {
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	/**
	 * 测量视图的宽度: the width the view wants for its current content, measured unconstrained.
	 */
	public int measure(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredWidth();
	}

	/**
	 * 测量视图的高度, measured the same way as measure.
	 */
	public int measureHeight(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}
}
