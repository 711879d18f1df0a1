/*
 * Stand-in for the Sina Weibo SDK's Base64 (com.sina.weibo.sdk.utils, an outside share SDK that can't be had
 * here): hands on to java.util.Base64, which does the work.
 */
package com.sina.weibo.sdk.utils;

public class Base64 {

    public static byte[] encodebyte(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] data) {
        return java.util.Base64.getDecoder().decode(data);
    }
}
