/*
 * Wraps android.util.Log so every line carries TAG. String.valueOf turns a null message into the
 * text "null" before logging.
 */
package com.ai.ec.jtyyt.util;

/**
 * 日志输出，统一使用固定的 TAG
 */
public class Log {

	public static final String TAG = "jtyyt";

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * 输出异常及其堆栈
	 */
	public static void e(Throwable tr) {
		android.util.Log.e(TAG, String.valueOf(tr), tr);
	}
}
