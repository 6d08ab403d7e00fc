/*
 * Stand-in for the Baidu mobile statistics service (com.baidu.mobstat), which is not served:
 * it only logs the page visits the app reports, and sends nothing.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

public class StatService {

	private static final String TAG = "StatService";

	public static void onResume(Context context) {
		Log.d(TAG, "page start: " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "page end: " + context.getClass().getSimpleName());
	}

	public static void onResume(Fragment fragment) {
		Log.d(TAG, "page start: " + fragment.getClass().getSimpleName());
	}

	public static void onPause(Fragment fragment) {
		Log.d(TAG, "page end: " + fragment.getClass().getSimpleName());
	}
}
