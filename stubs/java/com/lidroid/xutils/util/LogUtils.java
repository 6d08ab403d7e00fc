/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which is not served:
 * android.util.Log with the caller's "Class.method(L:line)" as the tag.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private LogUtils() {
	}

	public static void i(String content) {
		Log.i(generateTag(new Throwable().getStackTrace()[1]), content);
	}

	private static String generateTag(StackTraceElement caller) {
		String clazz = caller.getClassName();
		clazz = clazz.substring(clazz.lastIndexOf('.') + 1);
		return String.format("%s.%s(L:%d)", clazz, caller.getMethodName(), caller.getLineNumber());
	}
}
