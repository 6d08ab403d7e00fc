/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which is not served:
 * the result of a successful HttpUtils request.
 */
package com.lidroid.xutils.http;

/**
 * Body only, unlike xUtils: no status code or headers.
 */
public final class ResponseInfo<T> {

	/** 响应正文 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
