/*
 * Chooses the base path for files: the external storage root when its state is mounted, otherwise
 * the system data directory.
 */
package com.alvalor.utils;

import android.os.Environment;

/**
 * 文件路径工具
 */
public class FileUtil {

	/**
	 * 文件根目录：有 SD 卡时为 SD 卡根目录，否则为数据目录
	 */
	public static String getRootPath() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return Environment.getDataDirectory().getAbsolutePath();
		}
	}
}
