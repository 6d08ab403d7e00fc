/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which is not served:
 * the settings a BitmapUtils load was made with.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;

public class BitmapDisplayConfig {

	/** xUtils 默认 RGB_565 */
	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

	public BitmapDisplayConfig() {
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public void setBitmapConfig(Bitmap.Config bitmapConfig) {
		this.bitmapConfig = bitmapConfig;
	}
}
