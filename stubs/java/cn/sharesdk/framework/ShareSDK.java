/*
 * Stand-in for the ShareSDK sharing service (cn.sharesdk), which is not served: it hands out
 * platforms by name; see Platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static boolean started;

	public static void initSDK(Context context) {
		started = true;
	}

	public static void stopSDK(Context context) {
		started = false;
	}

	public static Platform getPlatform(Context context, String name) {
		if (!started) {
			throw new IllegalStateException("ShareSDK.initSDK was not called");
		}
		return new Platform(name);
	}
}
