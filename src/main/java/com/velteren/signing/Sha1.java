/*
 * Computes a SHA-1 digest in plain Java. digest pads the input to a multiple of 64 bytes, expands
 * each block into 80 words, and runs four 20-step rounds on a working copy of the state. It adds
 * each result back into the state and writes the state out as 20 big-endian bytes. state and words
 * are instance fields reused across calls, and digest reloads state from initialState at the start
 * of each call.
 */
package com.velteren.signing;

/**
 * SHA-1算法实现,用来生成消息摘要
 * 
 *
 */
public final class Sha1 {

    /** Initial state variables a, b, c, d and e. */
    private final int[] initialState = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476, 0xc3d2e1f0 };

    /** State variables a, b, c, d and e. */
    private int[] state = new int[5];

    /** The words. */
    private int[] words = new int[80];

    /**
     * Hasher.
     * 
     * @param input
     *            The byte array to hash.
     * @return The result's byte array.
     */
    public byte[] digest(byte[] input) {
        int startIndex = 0;
        int endIndex = 0;
        int k = 0;

        // initialize state
        System.arraycopy(initialState, 0, state, 0, initialState.length);

        int inputlen = input.length;
        // The padded length must hold the data, one 0x80 byte, k zero bytes and an 8-byte length,
        // rounded to 64. Example: 3 bytes gives k=52 and 3+1+52+8=64. A remainder of 56 gives
        // k=63, so 56 bytes become 128. A remainder of 60 gives k=59, so 60+1+59+8=128.
        int inputRem = inputlen % 64;

        if (inputRem < 56) {
            k = 55 - inputRem;
            endIndex = inputlen - inputRem + 64;
        } else if (inputRem == 56) {
            k = 63;
            endIndex = inputlen + 8 + 64;
        } else {
            k = 63 - inputRem + 56;
            endIndex = inputlen + 64 - inputRem + 64;
        }
        byte input2[] = new byte[endIndex];

        // Start of padding.

        System.arraycopy(input, 0, input2, 0, input.length);

        int i = input.length;
        input2[i++] = (byte) 0x80;

        for (int j = 0; j < k; j++) {
            input2[i++] = 0;
        }

        // message length in bits, big-endian
        long inputl = inputlen * 8L;

        // The bit length is written big-endian. lenByte0, the lowest byte, goes last.
        byte lenByte0 = (byte) (inputl & 0xff);
        byte lenByte1 = (byte) (inputl >> 8 & 0xff);
        input2[i++] = (byte) (inputl >> 56);
        input2[i++] = (byte) (inputl >> 48 & 0xff);
        input2[i++] = (byte) (inputl >> 40 & 0xff);
        input2[i++] = (byte) (inputl >> 32 & 0xff);
        input2[i++] = (byte) (inputl >> 24 & 0xff);
        input2[i++] = (byte) (inputl >> 16 & 0xff);
        input2[i++] = lenByte1;
        input2[i++] = lenByte0;

        //
        // begin Step 2.
        int n = input2.length / 64;

        for (i = 0; i < n; i++) {

            for (int t = 0; t < 16; t++) {
                // Loads the block's first 16 words from 4 bytes each, most significant byte first.
                words[t] = ((input2[i * 64 + t * 4] & 0xff) << 24) | ((input2[i * 64 + t * 4 + 1] & 0xff) << 16)
                        | ((input2[i * 64 + t * 4 + 2] & 0xff) << 8) | ((input2[i * 64 + t * 4 + 3] & 0xff));
            }
            for (int t = 16; t <= 79; t++) {
                // Expands the schedule to 80 words by XORing earlier words and rotating left by 1.
                words[t] = Sha1.rotateLeft(words[t - 3] ^ words[t - 8] ^ words[t - 14] ^ words[t - 16], 1);
            }

            // a, b, c, d, e are working variables
            // initialized with current state
            final int copyLen = 5;
            // tempState[0..4] are the working variables a..e.
            final int[] tempState = new int[copyLen];
            for (int ii = 0; ii < tempState.length; ii++) {
                tempState[ii] = state[ii];
            }

            for (int t = 0; t <= 19; t++) {
                // Since & binds tighter than ^, this is d ^ (b & (c ^ d)), which selects c where b
                // is 1 and d where b is 0. The new value is accumulated into the e slot.
                tempState[4] = tempState[4] + Sha1.rotateLeft(tempState[0], 5) + (tempState[3] ^ tempState[1] & (tempState[2] ^ tempState[3])) + words[t] + 0x5a827999;
                tempState[1] = Sha1.rotateLeft(tempState[1], 30);
                // shift tempState
                int theLastElement = tempState[4];
                // Shifts the array one place right and moves the new value into slot 0, so a
                // becomes the new value, b the old a and e the old d.
                for (int j = tempState.length - 1; j > 0; j--) {
                    tempState[j] = tempState[j - 1];
                }
                tempState[0] = theLastElement;
            }

            for (int t = 20; t <= 39; t++) {
                // Rounds 20 to 39 use the parity function b ^ c ^ d.
                tempState[4] = tempState[4] + Sha1.rotateLeft(tempState[0], 5) + (tempState[1] ^ tempState[2] ^ tempState[3]) + words[t] + 0x6ed9eba1;
                tempState[1] = Sha1.rotateLeft(tempState[1], 30);
                int theLastElement = tempState[4];
                for (int j = tempState.length - 1; j > 0; j--) {
                    tempState[j] = tempState[j - 1];
                }
                tempState[0] = theLastElement;
            }

            for (int t = 40; t <= 59; t++) {
                // Rounds 40 to 59 use the majority of b, c and d.
                tempState[4] = tempState[4] + Sha1.rotateLeft(tempState[0], 5) + (tempState[1] & tempState[2] | tempState[1] & tempState[3] | tempState[2] & tempState[3]) + words[t] + 0x8f1bbcdc;
                tempState[1] = Sha1.rotateLeft(tempState[1], 30);
                int theLastElement = tempState[4];
                for (int j = tempState.length - 1; j > 0; j--) {
                    tempState[j] = tempState[j - 1];
                }
                tempState[0] = theLastElement;
            }

            for (int t = 60; t <= 79; t++) {
                tempState[4] = tempState[4] + Sha1.rotateLeft(tempState[0], 5) + (tempState[1] ^ tempState[2] ^ tempState[3]) + words[t] + 0xca62c1d6;
                tempState[1] = Sha1.rotateLeft(tempState[1], 30);
                int theLastElement = tempState[4];
                for (int j = tempState.length - 1; j > 0; j--) {
                    tempState[j] = tempState[j - 1];
                }
                tempState[0] = theLastElement;
            }

            for (int j = 0; j < tempState.length; j++) {
                // Int overflow gives the addition modulo 2^32 that SHA-1 needs.
                state[j] = state[j] + tempState[j];
            }

            for (int j = 0; j < words.length; j++) {
                words[j] = 0;
            }
        }
        final byte[] output = new byte[20];
        for (int j = 0; j < state.length; j++) {
            // Writes each state word as 4 big-endian bytes, 5 words making the 20-byte digest.
            output[j * 4] = (byte) (state[j] >>> 24);
            output[(j * 4) + 1] = (byte) (state[j] >>> 16);
            output[(j * 4) + 2] = (byte) (state[j] >>> 8);
            output[(j * 4) + 3] = (byte) (state[j]);
        }
        return output;
    }

    private static int rotateLeft(int n, int shifts) {
        // The unsigned shift >>> keeps the sign bit from being copied into the bits that wrap
        // around.
        return n << shifts | n >>> (32 - shifts);
    }

}
