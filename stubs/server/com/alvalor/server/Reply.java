package com.alvalor.server;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the school's server: the two reply shapes the app parses. The yerapi
 * handlers answer reCode/reMsg/reNum/reCount/reObj, the famapi and yerftinfobk ones
 * retCode/retMsg/retObj.
 */
public final class Reply {

	private Reply() {
	}

	public static JsonObject re(int code, String msg, List<? extends JsonElement> rows) {
		JsonObject o = new JsonObject();
		o.addProperty("reCode", code);
		o.addProperty("reMsg", msg);
		o.addProperty("reNum", rows.size());
		o.addProperty("reCount", String.valueOf(rows.size()));
		o.add("reObj", array(rows));
		return o;
	}

	public static JsonObject reOk(List<? extends JsonElement> rows) {
		return re(0, "成功", rows);
	}

	public static JsonObject reError(int code, String msg) {
		return re(code, msg, java.util.Collections.<JsonObject> emptyList());
	}

	public static JsonObject ret(int code, String msg, List<? extends JsonElement> rows) {
		JsonObject o = new JsonObject();
		o.addProperty("retCode", code);
		o.addProperty("retMsg", msg);
		o.add("retObj", array(rows));
		return o;
	}

	public static JsonObject retOk(List<? extends JsonElement> rows) {
		return ret(0, "成功", rows);
	}

	public static JsonObject retError(int code, String msg) {
		return ret(code, msg, java.util.Collections.<JsonObject> emptyList());
	}

	/** The reply shape of a path: famapi and yerftinfobk answer retCode, the rest reCode. */
	public static boolean retStyle(String path) {
		return path.contains("/famapi/") || path.contains("/yerftinfobk/");
	}

	public static JsonArray array(List<? extends JsonElement> rows) {
		JsonArray a = new JsonArray();
		for (JsonElement r : rows) {
			a.add(r);
		}
		return a;
	}

	/** A row built from name/value pairs (values as strings, numbers as numbers). */
	public static JsonObject row(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v == null) {
				o.addProperty(k, "");
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else {
				o.addProperty(k, v.toString());
			}
		}
		return o;
	}
}
