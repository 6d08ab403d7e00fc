/*
 * Forwards debug messages to Log.d only while the public isDebug flag stays true.
 */
package com.alvalor.utils;

import android.util.Log;

/**
 * 日志工具，isDebug 为 false 时不输出
 */
public class L {

	public static boolean isDebug = true;

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}
}
