/*
 * Stand-in for the afinal library (net.tsz.afinal), which is not served:
 * HTTP requests (form POST, download to a file) run on a thread pool through
 * HttpURLConnection, with the callbacks delivered on the main thread.
 */
package net.tsz.afinal;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {

	/** 最多同时 10 个请求 */
	private static final Executor executor = Executors.newFixedThreadPool(10, new ThreadFactory() {
		private int count;

		@Override
		public synchronized Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp #" + (++count));
			t.setDaemon(true);
			return t;
		}
	});

	/** 连接与读取超时(毫秒) */
	private int timeout = 10 * 1000;

	public FinalHttp() {
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** POST 表单, 结果为响应正文(String) */
	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		executor.execute(new HttpHandler<T>(url, params != null ? params : new AjaxParams(), null, timeout, callBack));
	}

	/** GET 下载到 target 文件(覆盖), 结果为该 File */
	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(url, null, target, timeout, callback);
		executor.execute(handler);
		return handler;
	}
}
