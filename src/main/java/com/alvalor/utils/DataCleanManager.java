/*
 * Empties the app's internal cache directory and, when external storage is mounted, its external
 * cache directory. Both go through one recursive helper that deletes everything inside a directory
 * but keeps the directory itself. cleanApplicationData2 runs both in turn.
 */
package com.alvalor.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清理本应用的缓存
 */
public class DataCleanManager {

	/**
	 * 清除内部缓存 (/data/data/包名/cache)
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * 清除外部缓存 (/mnt/sdcard/Android/data/包名/cache)
	 */
	public static void cleanExternalCache(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/**
	 * 清除缓存（内部与外部），账号、设置与数据库保留
	 */
	public static void cleanApplicationData2(Context context) {
		cleanInternalCache(context);
		cleanExternalCache(context);
	}

	/**
	 * 删除目录下的所有内容，目录本身保留
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			// Subdirectories are emptied first because File.delete does not remove a directory
			// that still has entries. Delete results are ignored, so entries that cannot be
			// removed are left in place without notice.
			for (File item : directory.listFiles()) {
				if (item.isDirectory()) {
					deleteFilesByDirectory(item);
				}
				item.delete();
			}
		}
	}
}
