/*
 * Encodes bytes as standard padded Base64 on one line, without newlines.
 */
package com.cysabex.sdk.tool;

import android.util.Base64;

/**
 * Base64 编码 (不换行), 用于投注内容.
 */
public final class Base64Encoder {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
