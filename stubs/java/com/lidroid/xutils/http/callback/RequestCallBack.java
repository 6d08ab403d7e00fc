/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which is not served:
 * the callback of an HttpUtils request. Every method is called on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public RequestCallBack() {
	}

	/**
	 * xUtils also declares onCancelled; this stub has none.
	 */
	public void onStart() {
	}

	/**
	 * @param total 总长度(未知时为 -1)
	 * @param current 已发送/已接收长度
	 * @param isUploading true 为上传进度, false 为下载进度
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
