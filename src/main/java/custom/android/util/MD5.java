/*
 * Hashes the UTF-8 bytes of the string and writes each of the 16 digest bytes as two characters
 * from the lookup table, high nibble first. A null input is hashed as the empty string.
 */
package custom.android.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，结果为32位小写十六进制字符串（用作缓存文件名）。
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private MD5() {
	}

	public static String EncoderByMD5(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Masking after the shift undoes sign extension. For byte 0xA5 (-91), >>4 gives
				// 0xFFFFFFFA, and & 0x0f leaves 0xA, so 'a'; the low nibble 5 then gives '5'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions become unchecked, since MD5 and UTF-8 must exist on every
			// Java platform.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
