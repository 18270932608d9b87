/*
 * Output is Base64 ASCII bytes with '=' padding kept, since only the line-break flag is set.
 */
package com.velteren.signing;

import android.util.Base64;

/**
 * Base64 编码 (不换行), 用于签名摘要.
 */
public final class ByteEncoder {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
