/*
 * Computes an HMAC-SHA1 of a UTF-8 message under a UTF-8 secret, using the Sha1 class and a
 * 64-byte block size, and returns the 20-byte result.
 */
package com.velteren.signing;

/**
 * HMAC算法, 也可以用javax.crypto.Mac实现
 */
public final class HmacUtil {

    public static byte[] hmac(String message, String secret) throws Exception {
        final int blockSize = 64;
        byte[] oPad = new byte[blockSize];
        byte[] iPad = new byte[blockSize];
        byte[] k_opad = new byte[blockSize];
        byte[] k_ipad = new byte[blockSize];
        int i = secret.length();
        Sha1 myHasher = new Sha1();

        // A key over 64 bytes is first hashed to 20 bytes. A shorter key is used as is, and both
        // cases are zero-padded to 64 bytes below. Example: a 10-byte key fills positions 0..9 and
        // positions 10..63 become 0.
        if (secret.getBytes("UTF-8").length > blockSize) {
            byte[] newsec = myHasher.digest(secret.getBytes("UTF-8"));
            i = newsec.length;
            for (int n = 0; n < i; n++) {
                k_opad[n] = newsec[n];
                k_ipad[n] = newsec[n];
            }
        } else {
            byte[] sbytes = secret.getBytes("UTF-8");
            i = sbytes.length;
            for (int n = 0; n < sbytes.length; n++) {
                k_opad[n] = sbytes[n];
                k_ipad[n] = sbytes[n];
            }
        }
        while (i < blockSize) {
            k_opad[i] = 0;
            k_ipad[i] = 0;
            i++;
        }
        for (i = 0; i < blockSize; i++) {
            // 92 (0x5c) and 54 (0x36) are the standard HMAC outer and inner pad bytes.
            oPad[i] = (byte) (k_opad[i] ^ (byte) 92);
        }
        for (i = 0; i < blockSize; i++) {
            iPad[i] = (byte) (k_ipad[i] ^ (byte) 54);
        }

        byte[] message_bytes = message.getBytes("UTF-8");
        // Result is SHA1(oPad || SHA1(iPad || message)). The single Sha1 instance is reused, which
        // works because digest resets its state on each call.
        byte[] step1 = concat(iPad, message_bytes);
        byte[] step2 = myHasher.digest(step1);
        byte[] step3 = concat(oPad, step2);
        return myHasher.digest(step3);
    }

    /**
     * Returns a new array holding a's bytes followed by b's.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte c[] = new byte[a.length + b.length];
        for (int i = 0; i < a.length; i++)
            c[i] = a[i];
        for (int i = 0; i < b.length; i++)
            c[a.length + i] = b[i];
        return c;
    }
}
