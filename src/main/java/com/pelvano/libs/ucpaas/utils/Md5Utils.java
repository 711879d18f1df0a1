/*
 * Hashes a byte array with MessageDigest MD5 and spells the 16-byte digest as hex, two characters
 * per byte.
 */
package com.pelvano.libs.ucpaas.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the bytes as 32 lowercase hex characters.
     */
    public static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            char[] chars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Each byte splits into its high and low four bits, and the mask drops sign
                // extension, so byte 0xA7 (-89) gives 'a' then '7'.
                chars[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0F];
                chars[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0F];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
