/*
 * Process-wide holder for request settings, kept in static fields with matching static getters and
 * setters: server address, app key and secret, file path, cookie, user agent, buffer size, charset
 * and timeouts. Nothing here checks or defaults the protected values. Unset strings stay null and
 * unset timeouts stay zero until a setter runs.
 */
package com.android.mc.config;

/**
 * 接口请求配置
 *
 */
public class HttpConfig {
	/**
	 * 接口地址
	 */
	protected static String serverUrl;
	protected static String appKey;
	protected static String appSecret;
	/**
	 * 上传下载文件路径
	 */
	protected static String filePath;
	/**
	 * There is one value for the whole process, and each setter call replaces it for every later
	 * reader.
	 */
	protected static String cookie;
	protected static String userAgent;
	/**
	 * 缓冲区大小
	 */
	public static int bufferSize = 4096;
	/**
	 * HttpRequest请求设置
	 */
	public static String charset = "UTF-8";
	protected static int connectTimeout;
	protected static int readTimeout;
	
	public static String getServerUrl() {
		return serverUrl;
	}
	
	public static void setServerUrl(String serverUrl) {
		HttpConfig.serverUrl = serverUrl;
	}
	
	public static String getAppKey() {
		return appKey;
	}
	
	public static void setAppKey(String appKey) {
		HttpConfig.appKey = appKey;
	}
	
	public static String getAppSecret() {
		return appSecret;
	}
	
	public static void setAppSecret(String appSecret) {
		HttpConfig.appSecret = appSecret;
	}
	
	public static String getFilePath() {
		return filePath;
	}
	
	public static void setFilePath(String filePath) {
		HttpConfig.filePath = filePath;
	}
	
	public static String getCookie() {
		return cookie;
	}
	
	public static void setCookie(String cookie) {
		HttpConfig.cookie = cookie;
	}
	
	public static String getUserAgent() {
		return userAgent;
	}
	
	public static void setUserAgent(String userAgent) {
		HttpConfig.userAgent = userAgent;
	}
	
	public static int getConnectTimeout() {
		return connectTimeout;
	}
	
	public static void setConnectTimeout(int connectTimeout) {
		HttpConfig.connectTimeout = connectTimeout;
	}
	
	public static int getReadTimeout() {
		return readTimeout;
	}
	
	public static void setReadTimeout(int readTimeout) {
		HttpConfig.readTimeout = readTimeout;
	}
	
}
