/*
 * Destination that AppLog forwards to; AppLog calls only the tagged info and debug, the
 * three-argument error and stackTraceOf.
 */
package com.android.mc.log;

/**
 * 提供用于应用程序依附的Logger的接口
 * 
 * 可以实现该接口构建应用程序Log的多接入体系
 * 
 */
public interface LogSink {
	
	void info(String text);
	
	void info(String tag, String text);

	void error(String tag, String text, Throwable th);

	void error(String tag, Throwable x);

	void error(Throwable x);

	String stackTraceOf(Throwable x);

	void debug(String text);

	void debug(String tag, String text);
}
