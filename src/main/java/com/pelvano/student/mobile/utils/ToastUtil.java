/*
 * Shows a short Toast, either from a literal message or from a string resource id.
 */
package com.pelvano.student.mobile.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时Toast提示
 */
public class ToastUtil {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
