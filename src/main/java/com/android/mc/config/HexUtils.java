/*
 * Converts hex text in two ways: a whole hex string into one int, and consecutive digit pairs into
 * a string holding one char per byte.
 */
package com.android.mc.config;

public class HexUtils {

    /**
     * 16进制字符串转换整型
     */
    public static int hexToInt(String str) {
        int result = 0;
        int everybyte;
        if (str == null) {
            throw new RuntimeException("字符串不合法");
        }
        if (str.length() < 1) {
            throw new RuntimeException("字符串不合法");
        }
        // Walks from the last character, so the digit i places from the right is weighted 16^i;
        // for "1F", F adds 15*1 and 1 adds 1*16, giving 31.
        for (int i = 0; i < str.length(); i++) {
            if ((str.charAt(str.length() - 1 - i) >= 'a' && str.charAt(
                    str.length() - 1 - i) <= 'f') || (str.charAt(str.length() - 1 - i) >= 'A' && str.charAt
                    (str.length() - 1 - i) <= 'F')) {
                everybyte = Character.toUpperCase(str.charAt(str.length() - 1 - i)) - 'A' + 10;
                result += everybyte * (1 << (4 * i));
            } else if (str.charAt(str.length() - 1 - i) >= '0' && str.charAt(str.length() - 1 - i) <= '9') {
                everybyte = str.charAt(str.length() - 1 - i) - '0';
                result += everybyte * (1 << (4 * i));
            } else {
                // Any character outside 0-9, a-f and A-F aborts the whole conversion, even after
                // earlier digits were summed.
                throw new RuntimeException("字符串不合法");
            }
        }
        return result;
    }

    /**
     * 16进制转字符串
     */
    public static String hexToString(String hex) {
        String result = "";
        //  每两个字符表示一个字节
        for (int i = 0; i < hex.length() / 2; i++) {
            result += (char)(Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue());
        }

        return result;
    }


}
