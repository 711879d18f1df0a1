package com.android.mc.log;

/**
 * 崩溃日志处理器
 * 
 * 异步线程如果发生崩溃，将执行此处的代码
 * */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public void register() {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable thr) {
		String text = "异步线程出错：Thread[id=" + thread.getId() + ": name=" + thread.getName() + "]";
		AppLog.error(CrashHandler.class.getName(), text, thr);
	}
}
