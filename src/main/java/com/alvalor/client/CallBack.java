package com.alvalor.client;

/**
 * 网络请求回调（Api 中 post_all 的结果）
 */
public interface CallBack {

	/**
	 * 请求成功
	 * 
	 * @param response
	 *            服务器返回的内容
	 */
	public void onSuccess(String response);

	/**
	 * 请求失败
	 * 
	 * @param message
	 *            失败信息
	 */
	public void onFailure(String message);
}
