/*
 * Shared string constants: preference key names for user and login data, success and failure
 * texts, an action name for closing all activities, HTTP method names and the UTF-8 charset name.
 */
package com.android.mc.config;

/**
 * 常量类
 */
public interface Constants {
	//用户Id
	public static final String userIdKey = "userId";
	public static final String userNameKey = "userName";
	public static final String passwordKey = "password";
	public static final String loginNameKey = "loginName";
	public static final String tokenKey = "token";

	public static final String successValue = "SUCCESS";
	public static final String failValue = "FAIL";
	
	public static final String closeAllActivityAction = "close_all_activity";
	
	public static final String httpGet = "GET";
	public static final String httpPost = "POST";
	
	public static final String charsetUtf8 = "UTF-8";

}
