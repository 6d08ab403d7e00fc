/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which is not served:
 * one HttpUtils request run on a background thread through HttpURLConnection
 * (url-encoded form, or multipart/form-data when files are added); its callbacks are
 * delivered on the main thread.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpHandler<T> implements Runnable {

	/** 进度回调的最短间隔(毫秒) */
	private static final int RATE = 1000;

	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final int timeout;
	private final RequestCallBack<T> callback;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;
	private long lastUpdate;

	public HttpHandler(HttpMethod method, String url, RequestParams params, int timeout, RequestCallBack<T> callback) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.timeout = timeout;
		this.callback = callback;
	}

	/** 取消请求: 之后不再有回调 */
	public void cancel() {
		// Cancelling here only silences the later callbacks; xUtils also calls the callback's
		// onCancelled.
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST && params != null) {
				if (params.fileParams.isEmpty()) {
					sendForm(conn);
				} else {
					sendMultipart(conn);
				}
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				final HttpException e = new HttpException(code, conn.getResponseMessage());
				post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(e, e.getMessage());
					}
				});
				return;
			}
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				long current = 0;
				int n;
				while (!cancelled && (n = in.read(buf)) != -1) {
					bytes.write(buf, 0, n);
					current += n;
					loading(total, current, false, false);
				}
				loading(total, current, false, true);
			} finally {
				in.close();
			}
			@SuppressWarnings("unchecked")
			final T result = (T) bytes.toString(charsetOf(conn.getContentType()));
			post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(new ResponseInfo<T>(result));
				}
			});
		} catch (IOException ex) {
			// A failure is reported after one attempt here; xUtils first retries the request,
			// three times by default.
			final HttpException e = new HttpException(ex);
			post(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(e, e.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void sendForm(HttpURLConnection conn) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : params.bodyParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], "UTF-8"));
			if (p[1] != null) {
				sb.append('=').append(URLEncoder.encode(p[1], "UTF-8"));
			}
		}
		byte[] body = sb.toString().getBytes("UTF-8");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
			loading(body.length, body.length, true, true);
		} finally {
			out.close();
		}
	}

	/** multipart/form-data: 先文本字段, 后文件字段 */
	private void sendMultipart(HttpURLConnection conn) throws IOException {
		String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
		List<byte[]> heads = new ArrayList<byte[]>();
		List<Object> contents = new ArrayList<Object>();
		for (String[] p : params.bodyParams) {
			heads.add(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0]
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"));
			contents.add(bytes(p[1] != null ? p[1] : ""));
		}
		for (Map.Entry<String, File> f : params.fileParams.entrySet()) {
			heads.add(bytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
					+ "\"; filename=\"" + f.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n"));
			contents.add(f.getValue());
		}
		byte[] crlf = bytes("\r\n");
		byte[] end = bytes("--" + boundary + "--\r\n");
		long total = end.length;
		for (int i = 0; i < heads.size(); i++) {
			Object c = contents.get(i);
			total += heads.get(i).length + crlf.length
					+ (c instanceof File ? ((File) c).length() : ((byte[]) c).length);
		}

		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode(total);
		OutputStream out = conn.getOutputStream();
		try {
			long current = 0;
			for (int i = 0; i < heads.size() && !cancelled; i++) {
				out.write(heads.get(i));
				current += heads.get(i).length;
				Object c = contents.get(i);
				if (c instanceof File) {
					InputStream in = new FileInputStream((File) c);
					try {
						byte[] buf = new byte[8192];
						int n;
						while (!cancelled && (n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							loading(total, current, true, false);
						}
					} finally {
						in.close();
					}
				} else {
					out.write((byte[]) c);
					current += ((byte[]) c).length;
				}
				out.write(crlf);
				current += crlf.length;
			}
			out.write(end);
			current += end.length;
			loading(total, current, true, true);
		} finally {
			out.close();
		}
	}

	private static byte[] bytes(String s) throws UnsupportedEncodingException {
		return s.getBytes("UTF-8");
	}

	/** Content-Type 里的 charset, 没有时为 UTF-8 */
	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}

	private void loading(final long total, final long current, final boolean isUploading, boolean force) {
		long now = SystemClock.uptimeMillis();
		if (!force && now - lastUpdate < RATE) {
			return;
		}
		lastUpdate = now;
		post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, current, isUploading);
			}
		});
	}

	/** 在主线程执行; 已取消时不再回调 */
	private void post(final Runnable r) {
		if (callback == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					r.run();
				}
			}
		});
	}
}
