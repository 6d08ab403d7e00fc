/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which is not served:
 * HTTP requests run on a thread pool through HttpURLConnection, with the callbacks
 * delivered on the main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	/** 最多同时 3 个请求 */
	private static final Executor executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils #" + (++count));
			t.setDaemon(true);
			return t;
		}
	});

	/** 连接与读取超时(毫秒) */
	private int timeout = 15 * 1000;

	public HttpUtils() {
	}

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, timeout, callBack);
		executor.execute(handler);
		return handler;
	}
}
