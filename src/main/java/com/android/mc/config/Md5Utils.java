/*
 * Computes an MD5 digest of a string's UTF-8 bytes and renders it as 32 lowercase hex characters,
 * two per byte through toHex.
 */
package com.android.mc.config;

import java.security.MessageDigest;

public class Md5Utils {

    private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
            "e", "f" };

    private static String toHex(byte b) {
        int ret = b;
        // Java bytes are signed, so -1 becomes 255 before being split into high and low nibbles:
        // 255 gives "ff" and 10 gives "0a".
        if (ret < 0) {
            ret += 256;
        }
        int m = ret / 16;
        int n = ret % 16;
        return HEX_DIGITS[m] + HEX_DIGITS[n];
    }

    private static String toUnsignedString(byte b){
        int iRet = b;
        System.out.println("iRet1=" + iRet);
        if (iRet < 0) {
            iRet += 256;
        }
        return String.valueOf(iRet);
    }


    private static String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            sb.append(toHex(b[i] ));
        }
        return sb.toString();
    }

    public static String md5(String origin) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            // On any exception the stack trace is printed and the copy of origin made above is
            // returned instead of a digest; a null origin already throws while copying, leaving
            // null.
            resultString = toHexString(md.digest(origin.getBytes("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }

}
