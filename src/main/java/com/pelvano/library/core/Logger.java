/*
 * Writes to logcat at fixed priorities through several alias methods. Nothing is printed until
 * init has been called once, and the class offers no way to turn output back off.
 */
package com.pelvano.library.core;

import android.util.Log;

/**
 * [调试日志] 输出到 logcat (写本地文件用 LogWriter)
 *
 */
public class Logger
{
	/**
	 * 日志开关, init() 之后打开
	 */
	private static boolean enabled = false;

	/**
	 * 打开日志输出
	 */
	public static void init()
	{
		// Calls made before this are discarded, not buffered.
		enabled = true;
	}

	public static void verbose(String tag, String msg)
	{
		print(Log.VERBOSE, tag, msg);
	}

	public static void debug(String tag, String msg)
	{
		print(Log.DEBUG, tag, msg);
	}

	/**
	 * Same as debug. The short names d, i and a are aliases at DEBUG, INFO and ASSERT priority.
	 */
	public static void d(String tag, String msg)
	{
		print(Log.DEBUG, tag, msg);
	}

	public static void log(String tag, String msg)
	{
		print(Log.INFO, tag, msg);
	}

	public static void info(String tag, String msg)
	{
		print(Log.INFO, tag, msg);
	}

	public static void i(String tag, String msg)
	{
		print(Log.INFO, tag, msg);
	}

	public static void error(String tag, String msg)
	{
		print(Log.ERROR, tag, msg);
	}

	public static void a(String tag, String msg)
	{
		print(Log.ASSERT, tag, msg);
	}

	private static void print(int priority, String tag, String msg)
	{
		if (!enabled)
		{
			return;
		}
		// String.valueOf turns a null tag or message into the text null instead of passing null to
		// Log.println.
		Log.println(priority, String.valueOf(tag), String.valueOf(msg));
	}
}
