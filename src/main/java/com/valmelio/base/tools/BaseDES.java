package com.valmelio.base.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of UTF-8 text; the cipher text is carried as Base64. Only the first
 * 8 bytes of the key are used, and it must have at least 8.
 */
public class BaseDES {

	public static String encoderByDES(String plainText, String key) throws Exception {
		byte[] result = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plainText.getBytes("UTF-8"));
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	public static String decoderByDES(String secretText, String key) throws Exception {
		byte[] result = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(secretText, Base64.NO_WRAP));
		return new String(result, "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, secretKey);
		return cipher;
	}
}
