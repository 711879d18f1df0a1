package com.pelvano.student.mobile.utils;

import com.android.mc.config.Md5Utils;

/**
 * 登录密码加密: the server takes the MD5 of the password (lowercase hex), as the library's login
 * sends it.
 */
public class PasswordEncoder {

	public static String encode(String password) {
		return Md5Utils.md5(password);
	}
}
