package com.android.mc.comp.touch;

import android.view.MotionEvent;
import android.view.View;

public class ClickDetector {

	/**
	 * 抬起时是否构成点击: the touch was lifted inside the view's bounds, edges included.
	 */
	public static boolean isClick(MotionEvent event, View view) {
		return event.getX() >= 0 && event.getX() <= view.getWidth()
				&& event.getY() >= 0 && event.getY() <= view.getHeight();
	}
}
