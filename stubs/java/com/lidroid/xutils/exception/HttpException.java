/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which is not served:
 * the error of an HttpUtils request (an HTTP status >= 300, or a network error).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/** http 状态码, 网络错误时为 0 */
	private int exceptionCode;

	public HttpException(Throwable ex) {
		super(ex.getMessage(), ex);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		// Unlike xUtils, no getExceptionCode reads this back.
		this.exceptionCode = exceptionCode;
	}
}
