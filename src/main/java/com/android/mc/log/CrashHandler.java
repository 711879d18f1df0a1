/*
 * Logs each uncaught exception with the thread's id and name through AppLog, then hands it to the
 * handler saved by register.
 */
package com.android.mc.log;

/**
 * 崩溃日志处理器
 * 
 * 异步线程如果发生崩溃，将执行此处的代码
 * */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;

	public void register() {
		// Call once: a second call would save this object itself as defaultHandler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable thr) {
		String text = "异步线程出错：Thread[id=" + thread.getId() + ": name=" + thread.getName() + "]";
		AppLog.error(CrashHandler.class.getName(), text, thr);
		// 交给之前的默认处理器（结束进程）
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, thr);
		}
	}
}
