package com.alvalor.utils;

import java.io.File;

/**
 * 下载进度回调（DownloadUtil 使用）
 */
public interface ProgressCallback {

	/**
	 * 下载进度
	 * 
	 * @param msg
	 *            进度说明
	 * @param count
	 *            文件总大小
	 * @param current
	 *            已下载大小
	 */
	public void onLoading(String msg, int count, int current);

	/**
	 * 下载完成
	 * 
	 * @param file
	 *            下载到的文件
	 */
	public void onSuccess(File file);

	/**
	 * 下载失败（网络出错或文件无法写入）
	 * 
	 * @param msg
	 *            失败原因
	 */
	public void onFailure(String msg);
}
