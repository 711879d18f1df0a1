/*
 * Builds namespaced cache keys as prefix_kind_key from fixed prefixes: appImageKey("42") gives
 * "blog_img_42" and teamDbKey("x") gives "team_db_x". Also holds the cache lifetime that
 * FileCache.readCache checks.
 */
package com.pelvano.student.mobile.utils;

public class CacheKeys {

	/**
	 * 172800000 ms is 48 hours; FileCache treats an entry this old or older as expired, and 0
	 * turns expiry off.
	 */
	private static int cacheExpireMillis = 172800000;

	private static String appPrefix = "blog";
	private static String teamPrefix = "team";
	private static String imagePrefix = "img";
	private static String filePrefix = "file";
	private static String dbPrefix = "db";

	public static String appImageKey(String key) {
		return appPrefix + "_" + imagePrefix + "_" + key;
	}

	public static String appFileKey(String key) {
		return appPrefix + "_" + filePrefix + "_" + key;
	}

	public static String appDbKey(String key) {
		return appPrefix + "_" + dbPrefix + "_" + key;
	}

	public static int getCacheExpireMillis() {
		return cacheExpireMillis;
	}

	public static String teamImageKey(String key) {
		return teamPrefix + "_" + imagePrefix + "_" + key;
	}

	public static String teamFileKey(String key) {
		return teamPrefix + "_" + filePrefix + "_" + key;
	}

	public static String teamDbKey(String key) {
		return teamPrefix + "_" + dbPrefix + "_" + key;
	}
}
