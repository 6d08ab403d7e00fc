/*
 * Encrypts and decrypts strings symmetrically. encode turns UTF-8 text into Base64 ciphertext and
 * decodeValue reverses it; both build the same DES key and CBC vector from the key string, so only
 * text made by encode with the same key decodes back. encode throws on failure, while decodeValue
 * reports any failure as null.
 */
package com.alvalor.utils;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加解密（DES/CBC/PKCS5Padding，向量与密钥相同，结果为 Base64）
 */
public class DES {

	private static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

	/**
	 * DES 加密
	 * 
	 * @param key
	 *            密钥，取前 8 个字节
	 * @param data
	 *            待加密的字符串
	 * @return 加密后的 Base64 字符串
	 */
	public static String encode(String key, String data) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		// DESKeySpec reads the first 8 bytes of the UTF-8 key. A key shorter than 8 bytes makes it
		// throw, and bytes after the eighth have no effect.
		DESKeySpec dks = new DESKeySpec(keyBytes);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		Key secretKey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
		// The vector comes from the same 8 key bytes, so decodeValue must derive it the same way.
		IvParameterSpec iv = new IvParameterSpec(dks.getKey());
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		byte[] bytes = cipher.doFinal(data.getBytes("UTF-8"));
		// NO_WRAP keeps the result on a single line with no line breaks.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/**
	 * DES 解密
	 * 
	 * @param key
	 *            密钥，取前 8 个字节
	 * @param data
	 *            encode 得到的 Base64 字符串
	 * @return 解密后的字符串，解不开时为 null
	 */
	public static String decodeValue(String key, String data) {
		try {
			byte[] keyBytes = key.getBytes("UTF-8");
			DESKeySpec dks = new DESKeySpec(keyBytes);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			Key secretKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			IvParameterSpec iv = new IvParameterSpec(dks.getKey());
			cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
			byte[] bytes = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
