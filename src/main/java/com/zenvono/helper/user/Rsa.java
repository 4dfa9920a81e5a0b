package com.zenvono.helper.user;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the server's public key (RSA/ECB/PKCS1Padding, 1024 bits). Text is encrypted as UTF-8 in
 * blocks of 117 bytes; the 128-byte cipher blocks are joined and Base64-encoded (no line breaks).
 * decryptByPublic reads what the server encrypted with its private key: Base64 of one or more
 * 128-byte blocks. Failures give "" (callers parse the result as JSON).
 */
public class Rsa {

	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDoupSF4JxugCH/B0DknUr9vQbTv7/51Ig6aUXTJc6kBJZraGC63EpsuWfu9+rmYm1zCQRJ6UoBLehelRDR+vEKTaqb4Ma/Tu15TLbn8P7rZok1t7Bc/8HdLqeAGG5F/H8ShqxZ982ZcrhgvlOAQvVCwnk+OqzKItlVYLHWTA/QIwIDAQAB";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final int ENCRYPT_BLOCK = 117;
	private static final int DECRYPT_BLOCK = 128;

	public static String encryptByPublic(String content) {
		return encryptByPublic(content, PUBLIC_KEY);
	}

	public static String encryptByPublic(String content, String publicKey) {
		try {
			byte[] data = doFinal(Cipher.ENCRYPT_MODE, publicKey, content.getBytes("UTF-8"), ENCRYPT_BLOCK);
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String decryptByPublic(String content) {
		try {
			byte[] data = doFinal(Cipher.DECRYPT_MODE, PUBLIC_KEY, Base64.decode(content, Base64.DEFAULT), DECRYPT_BLOCK);
			return new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static byte[] doFinal(int mode, String publicKey, byte[] data, int block) throws Exception {
		Key key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < data.length; i += block) {
			out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
		}
		return out.toByteArray();
	}
}
