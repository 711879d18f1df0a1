package com.pelvano.student.mobile.utils;

import com.android.mc.config.Md5Utils;

/**
 * 摘要: MD5 of the text as lowercase hex.
 */
public class DigestUtil {

	public static String digest(String text) {
		return Md5Utils.md5(text);
	}
}
