package com.alvalor.client;

/**
 * 文件下载回调（Api 中 fileHandler 的结果）
 */
public interface FileCallBack {

	/**
	 * 下载完成
	 * 
	 * @param path
	 *            完成信息
	 */
	public void onSuccess(String path);

	/**
	 * 下载进度
	 * 
	 * @param count
	 *            文件总大小
	 * @param current
	 *            已下载大小
	 */
	public void onLoading(long count, long current);

	/**
	 * 下载失败
	 * 
	 * @param message
	 *            失败信息
	 */
	public void onFailure(String message);
}
