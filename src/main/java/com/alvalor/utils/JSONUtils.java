/*
 * Converts a JSON string into an instance of the given class, using one shared Gson instance with
 * default settings.
 */
package com.alvalor.utils;

import com.google.gson.Gson;

/**
 * JSON 解析工具
 */
public class JSONUtils {

	private static Gson gson = new Gson();

	/**
	 * 把一条 JSON 字符串转成对象
	 * 
	 * @param json
	 *            JSON 字符串
	 * @param clazz
	 *            对象的类
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
