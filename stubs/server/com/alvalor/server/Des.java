package com.alvalor.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Part of the stand-in for the school's server (test scope): the DES the app's
 * com.alvalor.utils.DES uses for request parameters. DESKeySpec over the key's UTF-8 bytes,
 * DES/CBC/PKCS5Padding, IV = the first 8 key bytes, standard Base64.
 */
public final class Des {

	/** The key Api.desEncode writes (Api.java). */
	public static final String API_KEY = "YOUR_DES_KEY";
	/** The key BaseActivity.desEncode writes into H5 URLs. */
	public static final String H5_KEY = "DES_KEY_PLACEHOLDER";

	private Des() {
	}

	public static String decode(String key, String value) {
		if (value == null || value.isEmpty()) {
			return "";
		}
		try {
			Cipher cipher = cipher(key, Cipher.DECRYPT_MODE);
			byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(value));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException("not DES with key " + key + ": " + value, e);
		}
	}

	public static String encode(String key, String value) {
		try {
			Cipher cipher = cipher(key, Cipher.ENCRYPT_MODE);
			return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Cipher cipher(String key, int mode) throws Exception {
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		SecretKey secret = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
		byte[] iv = new byte[8];
		System.arraycopy(keyBytes, 0, iv, 0, 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, secret, new IvParameterSpec(iv));
		return cipher;
	}
}
