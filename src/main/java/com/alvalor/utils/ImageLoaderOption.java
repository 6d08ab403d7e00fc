/*
 * Lazily builds one shared DisplayImageOptions and returns the same instance on every call.
 */
package com.alvalor.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载（Universal Image Loader）的通用显示配置
 */
public class ImageLoaderOption {

	private static DisplayImageOptions options;

	/**
	 * 内存与磁盘都缓存，RGB_565 解码
	 */
	public static DisplayImageOptions getOption() {
		// RGB_565 stores two bytes per pixel with no alpha, and EXIF orientation is applied when
		// decoding.
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return options;
	}
}
