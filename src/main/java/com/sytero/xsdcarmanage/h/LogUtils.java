/*
 * Logs info messages behind a level check. The level starts at Log.ERROR (6), which is at least
 * Log.DEBUG (3), so logInfo passes messages through to Log.i.
 */
package com.sytero.xsdcarmanage.h;

import android.util.Log;

/**
 * 日志记录代码
 */
public class LogUtils {
	private static String logTag = "GooglePlay";

	private static int logLevel = Log.ERROR;

	private static long lastLogTime = 0;

	private static final Object lock = new Object();

	/**
	 * 输出信息等级的日志
	 */
	public static void logInfo(String tag, String msg) {
		if (logLevel >= Log.DEBUG) {
			Log.i(tag, msg);
		}
	}
}
