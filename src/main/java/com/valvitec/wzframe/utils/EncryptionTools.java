/*
 * XORs a byte array in place against CRYPT_FACTOR, repeated cyclically. It returns that same
 * array, so applying crypt twice restores the input; null returns null.
 */
package com.valvitec.wzframe.utils;

public class EncryptionTools {

    // XOR key used by crypt
    public static final byte[] CRYPT_FACTOR = {0};


    public  static byte[] crypt(final byte[] b) {
        if (b == null) return null;
        for (int i = 0, j = 0; i < b.length; i++) {
            b[i] ^= CRYPT_FACTOR[j++];
            if (j > CRYPT_FACTOR.length - 1) j = 0;
        }
        return b;
    }

}
