/*
 * Logs an error-level message plus the throwable's stack trace to the log buffer that
 * Log.LOG_ID_RADIO selects.
 */
package com.renletro.sysconfig;

import android.util.Log;

public final class LogUtil {

	public static int printError(String tag, String msg, Throwable tr) {
		return Log.println_native(Log.LOG_ID_RADIO, Log.ERROR, tag, msg + '\n'
                + Log.getStackTraceString(tr));
	}
}
