/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which is not served:
 * where a loaded bitmap came from.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
