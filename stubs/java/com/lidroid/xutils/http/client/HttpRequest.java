/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which is not served:
 * holds the request methods HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
