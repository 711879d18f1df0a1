/*
 * Formats and parses dates through one static SimpleDateFormat that each method replaces with a
 * new instance before using it.
 */
package com.pelvano.student.mobile.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {

	// 日期格式化工具
	private static SimpleDateFormat formatter = null;

	// 获取当天的日期
	@SuppressLint("SimpleDateFormat")
	public static String getTodayString() {
		Date currentTime = new Date();
		formatter = new SimpleDateFormat("yyyy年MM月dd日");
		return formatter.format(currentTime);
	}

	// 格式化时间（毫秒时间戳）
	@SuppressLint("SimpleDateFormat")
	public static String formatDate(long timeStampSecond) {
		// Date takes the argument as milliseconds since the epoch.
		Date currentTime = new Date(timeStampSecond);
		formatter = new SimpleDateFormat("yyyy年MM月dd日");
		return formatter.format(currentTime);
	}

	// 解析失败时返回当前时间
	public static long parseDateToMillis(String dateTime) {
		// Parses hyphenated year-month-day text to the start of that day in the default time zone;
		// on ParseException the initial new Date() stays, so the current time is returned.
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			date = formatter.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

}
