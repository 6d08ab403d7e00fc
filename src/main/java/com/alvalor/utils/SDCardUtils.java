/*
 * Static wrappers over Environment: whether external storage is mounted, the external storage path
 * with a trailing separator, and the system root directory path.
 */
package com.alvalor.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD 卡相关工具
 */
public class SDCardUtils {

	/**
	 * SD 卡是否可用
	 */
	public static boolean isSDCardEnable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * SD 卡路径，以 "/" 结尾
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator;
	}

	/**
	 * 系统存储根目录路径
	 */
	public static String getRootDirectoryPath() {
		return Environment.getRootDirectory().getAbsolutePath();
	}
}
