/*
 * Stand-in for the LeCloud video cloud SDK (com.lecloud), which is not served: the screens that
 * call it play their videos through Android's own views, so there is no engine to start.
 */
package com.lecloud.common.cde;

import android.content.Context;
import android.util.Log;

public class LeCloud {

	public static void init(Context appContext) {
		Log.d("LeCloud", "init");
	}

	public static void destory() {
		Log.d("LeCloud", "destroy");
	}
}
