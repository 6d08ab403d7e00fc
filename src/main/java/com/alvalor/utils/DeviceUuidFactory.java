/*
 * Produces one stable UUID per installation. The first constructor call reads device_id.xml;
 * failing that, it derives a UUID from ANDROID_ID (random when that is empty or missing) and saves
 * it there. The value is kept in a static field that every instance and getDeviceUuid share, so
 * later constructions return at once.
 */
package com.alvalor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings.Secure;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备唯一标识：第一次由 ANDROID_ID 生成（取不到时随机生成），之后保存在 device_id.xml 中不变
 */
public class DeviceUuidFactory {

	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";

	protected static UUID uuid;

	public DeviceUuidFactory(Context context) {
		if (uuid == null) {
			synchronized (DeviceUuidFactory.class) {
				if (uuid == null) {
					final SharedPreferences prefs = context.getSharedPreferences(
							PREFS_FILE, 0);
					final String id = prefs.getString(PREFS_DEVICE_ID, null);
					if (id != null) {
						uuid = UUID.fromString(id);
					} else {
						final String androidId = Secure.getString(
								context.getContentResolver(), Secure.ANDROID_ID);
						try {
							if (androidId != null && androidId.length() > 0) {
								// nameUUIDFromBytes gives the same name-based UUID for the same
								// ANDROID_ID, so a lost preferences file yields the same value
								// again while that ID is unchanged.
								uuid = UUID.nameUUIDFromBytes(androidId
										.getBytes("utf8"));
							} else {
								uuid = UUID.randomUUID();
							}
						} catch (UnsupportedEncodingException e) {
							throw new RuntimeException(e);
						}
						// commit writes the preference synchronously, before the constructor
						// returns.
						prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString())
								.commit();
					}
				}
			}
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
