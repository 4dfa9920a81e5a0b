package com.zenvono.framework.utils;

import android.util.Log;

/**
 * Log switch of the app: messages reach android.util.Log only while the switch is on. The same
 * switch marks a dev build (isDev), so it is read once per process and stays as set.
 */
public class LogUtil {

	private static boolean logOn = false;

	public static void setLogOnOff(boolean on) {
		logOn = on;
	}

	public static boolean isDev() {
		return logOn;
	}

	public static void d(String tag, String msg) {
		if (logOn) {
			Log.d(tag(tag), String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (logOn) {
			Log.i(tag(tag), String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (logOn) {
			Log.e(tag(tag), String.valueOf(msg));
		}
	}

	private static String tag(String tag) {
		return tag == null ? "" : tag;
	}
}
