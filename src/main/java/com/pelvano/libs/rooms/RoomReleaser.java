/*
 * Shows one status popup at a time through static methods: every show variant cancels the current
 * popup before creating a new one on the application context. The variants differ only in
 * duration, short, long or caller-given for showToast, and the hide and dismiss methods all just
 * release.
 */
package com.pelvano.libs.rooms;

import android.view.Gravity;
import android.widget.Toast;

import com.android.mc.comp.toast.CustomToast;
import com.pelvano.library.core.AppContext;

/**
 * 课堂里的状态提示(图标加文字)，同一时间只显示一个
 */
public class RoomReleaser {

	private static CustomToast current;

	private static void showPopup(int drawable, String text, int duration) {
		release();
		current = new CustomToast(AppContext.context);
		current.show(drawable, text, Gravity.CENTER, duration, false);
	}

	public static void showNotice(int drawable, String text) {
		showPopup(drawable, text, Toast.LENGTH_SHORT);
	}

	public static void show(int drawable, String text) {
		showPopup(drawable, text, Toast.LENGTH_SHORT);
	}

	public static void showTip(int drawable, String text) {
		showPopup(drawable, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(int drawable, String text, int duration) {
		showPopup(drawable, text, duration);
	}

	public static void showProgress(int drawable, String text) {
		showPopup(drawable, text, Toast.LENGTH_LONG);
	}

	public static void showStatus(int drawable, String text) {
		showPopup(drawable, text, Toast.LENGTH_LONG);
	}

	public static void hideProgress() {
		release();
	}

	public static void dismissStatus() {
		release();
	}

	public static void hideToast() {
		release();
	}

	/** 关闭当前提示 */
	public static void release() {
		if (current != null) {
			current.cancel();
			// Clearing the field makes repeated release calls do nothing.
			current = null;
		}
	}
}
