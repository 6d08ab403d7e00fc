/*
 * Stand-in for the xUtils library (com.lidroid.xutils), which is not served:
 * the body fields of a request; with a file among them it is sent as multipart/form-data,
 * otherwise url-encoded in UTF-8.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RequestParams {

	/** 文本字段: {name, value} */
	final List<String[]> bodyParams = new ArrayList<String[]>();
	/** 文件字段, 同名后加的覆盖先加的 */
	final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public RequestParams() {
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String key, File file) {
		fileParams.put(key, file);
	}
}
