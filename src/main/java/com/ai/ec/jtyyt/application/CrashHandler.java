/*
 * Process-wide uncaught-exception handler kept as a lazily created singleton. init records the
 * handler it will forward to, and each uncaught exception is logged with its thread name before
 * being passed on.
 */
package com.ai.ec.jtyyt.application;

import android.content.Context;

import com.ai.ec.jtyyt.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的默认处理器，本身不结束进程
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler crashHandler;

	private Thread.UncaughtExceptionHandler defaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (crashHandler == null)
			crashHandler = new CrashHandler();
		return crashHandler;
	}

	/**
	 * 记下当前的默认处理器（调用方随后把本类设为默认处理器）
	 */
	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 再次初始化时当前的就是自己，保留原来的
		if (current != this) {
			defaultHandler = current;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("程序异常 线程:" + thread.getName());
		Log.e(ex);
		// With no earlier handler the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
