/*
 * Stand-in for the afinal library (net.tsz.afinal), which is not served:
 * one request run on a background thread through HttpURLConnection (form POST, or GET
 * with the body saved to a file); its callbacks are delivered on the main thread.
 */
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

	/** 进度回调的最短间隔(毫秒) */
	private static final int RATE = 1000;

	private final String url;
	private final AjaxParams params;
	private final String target;
	private final int timeout;
	private final AjaxCallBack<T> callback;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private volatile boolean cancelled;
	private volatile boolean finished;
	private volatile HttpURLConnection connection;
	private long lastUpdate;

	/**
	 * @param params 不为 null 时以 POST 发送表单
	 * @param target 不为 null 时把响应保存到这个文件, 结果为 File; 否则结果为 String
	 */
	public HttpHandler(String url, AjaxParams params, String target, int timeout, AjaxCallBack<T> callback) {
		this.url = url;
		this.params = params;
		this.target = target;
		this.timeout = timeout;
		this.callback = callback;
	}

	/** 取消请求: 之后不再有回调 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		if (cancelled || finished) {
			return false;
		}
		cancelled = true;
		HttpURLConnection conn = connection;
		if (mayInterruptIfRunning && conn != null) {
			conn.disconnect();
		}
		return true;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			if (cancelled) {
				return;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (params != null) {
				byte[] body = params.getParamString().getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				String msg = "response status error code:" + code;
				failure(new IOException(msg), code, msg);
				return;
			}
			InputStream in = conn.getInputStream();
			try {
				if (target == null) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while (!cancelled && (n = in.read(buf)) != -1) {
						bytes.write(buf, 0, n);
					}
					success(bytes.toString("UTF-8"));
				} else {
					success(saveTo(in, conn.getContentLength()));
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			failure(e, 0, e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private File saveTo(InputStream in, long count) throws IOException {
		File file = new File(target);
		if (!file.exists()) {
			file.createNewFile();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			long current = 0;
			int n;
			while (!cancelled && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				loading(count, current, false);
			}
			loading(count, current, true);
		} finally {
			out.close();
		}
		return file;
	}

	private void loading(final long count, final long current, boolean force) {
		long now = SystemClock.uptimeMillis();
		if (!force && now - lastUpdate < RATE) {
			return;
		}
		lastUpdate = now;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled && callback != null) {
					callback.onLoading(count, current);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void success(final Object result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				finished = true;
				if (callback != null) {
					callback.onSuccess((T) result);
				}
			}
		});
	}

	private void failure(final Throwable t, final int errorNo, final String strMsg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				finished = true;
				if (callback != null) {
					callback.onFailure(t, errorNo, strMsg);
				}
			}
		});
	}
}
