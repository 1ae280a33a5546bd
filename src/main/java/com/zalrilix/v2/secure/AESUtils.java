/*
 * Decodes Base64 text and decrypts it with AES under a fixed key. Whenever decoding or decryption
 * fails, the input is returned unchanged.
 */
package com.zalrilix.v2.secure;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 消息内容的解密（AES，Base64 文本）：服务器发来的闹钟等消息的内容是加密的；应用自己发出的内容（集合通知等）未加密，解不开时原样返回
 */
public class AESUtils {

	private static final String KEY = "zalrilix-msg-key";

	public static String getDecryptString(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			byte[] data = Base64.decode(text, Base64.DEFAULT);
			// If decoding yields no bytes, the input is returned as it was instead of decrypting
			// nothing.
			return data.length == 0 ? text : new String(cipher.doFinal(data), "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
