/*
 * Stand-in for the afinal library (net.tsz.afinal), which is not served:
 * the callback of a FinalHttp request. Every method is called on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/**
	 * 下载进度
	 * @param count 总长度(未知时为 -1)
	 * @param current 已下载长度
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param t 错误
	 * @param errorNo http 状态码, 网络错误时为 0
	 * @param strMsg 错误信息
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
