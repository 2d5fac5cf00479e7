package com.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Play licensing library's obfuscator: AES over a key made from the salt, the
 * package name and the device id, so stored values are bound to this app on this device. A value
 * that does not decrypt with this key reads as absent (null).
 */
public class AESObfuscator {

	private final SecretKeySpec mKey;
	private final IvParameterSpec mIv;

	/**
	 * The key and the IV both come from one SHA-256 digest, whereas the library derives its key
	 * with PBKDF2.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(salt);
			md.update(String.valueOf(applicationId).getBytes(StandardCharsets.UTF_8));
			md.update(String.valueOf(deviceId).getBytes(StandardCharsets.UTF_8));
			byte[] digest = md.digest();
			mKey = new SecretKeySpec(digest, 0, 16, "AES");
			mIv = new IvParameterSpec(digest, 16, 16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String obfuscate(String original, String key) {
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, mKey, mIv);
			byte[] out = c.doFinal((key + original).getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String unobfuscate(String obfuscated, String key) {
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, mKey, mIv);
			String plain = new String(c.doFinal(Base64.decode(obfuscated, Base64.DEFAULT)), StandardCharsets.UTF_8);
			return plain.startsWith(key) ? plain.substring(key.length()) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
