/*
 * Static logging front that forwards each call to the LogSink held in sink and does nothing while
 * sink is null, so logging stays silent until one is assigned.
 */
package com.android.mc.log;

/**
 * 提供用于应用程序依附的Logger的接口,该类是一个抽象的中间层接口类
 * 通过实现LogSink接口，具体实现具体的Logger工具。
 * 
 */

public class AppLog {

	/**
	 * Tag used by the overloads that take none; it is always empty.
	 */
	private static String tag = "";

	public static LogSink sink = null;

	public static void info(String tag, String text) {
		if (sink != null) {
			sink.info(tag, text);
		}
	}

	public static void info(String text) {
		if (sink != null) {
			sink.info(tag, text);
		}
	}

	public static void debug(String tag, String text) {
		if (sink != null) {
			sink.debug(tag, text);
		}
	}

	public static void debug(String text) {
		if (sink != null) {
			sink.debug(tag, text);
		}
	}

	public static void error(String tag, String text, Throwable th) {
		if (sink != null) {
			sink.error(tag, text, th);
		}
	}

	public static void error(String tag, Throwable th) {
		if (sink != null) {
			sink.error(tag, "", th);
		}
	}

	public static void error(Throwable th) {
		if (sink != null) {
			sink.error(tag, "", th);
		}
	}

	public static String stackTraceOf(Throwable th) {
		if (sink != null) {
			return sink.stackTraceOf(th);
		}

		// Without a sink no trace text is available, so an empty string is returned.
		return "";
	}
}
