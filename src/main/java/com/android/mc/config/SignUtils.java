/*
 * Builds a request signature: the map's keys are sorted, joined as key=value pairs separated by
 * '&', hashed with Md5Utils.md5 and upper-cased. sign logs the joined text at error level before
 * hashing; signAndLog logs both the text and the signature at info level.
 */
package com.android.mc.config;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Map;

public class SignUtils {
    public static String sign(Map<String, String> map, boolean isNeedEncryptRisk) throws UnsupportedEncodingException {
        Object[] obj = map.keySet().toArray();
        // Keys are sorted in natural String order, so {b=2, a=1} gives the text "a=1&b=2".
        Arrays.sort(obj);

        StringBuffer buffer = new StringBuffer();
        boolean isFirst = true;
        for (Object object : obj) {
            if (isFirst) {
                isFirst = false;
            } else {
                buffer.append("&");
            }
            buffer.append(object).append("=");
            Object value = map.get(object);
            // A null value contributes nothing after '=', leaving "key=" in the text.
            buffer.append((value == null ? "" : String.valueOf(value)));
        }
        Log.e("SignUtils", "params = " + buffer.toString());

        String sign = Md5Utils.md5(buffer.toString());
        // Upper-casing turns the lowercase hex digest into its A-F form.
        return sign.toUpperCase();
    }


    public static String signAndLog(Map<String, Object> map, boolean isNeedEncryptRisk) throws UnsupportedEncodingException {
        Object[] obj = map.keySet().toArray();
        // Values may be any object and are rendered through String.valueOf, so an Integer 5
        // becomes "5".
        Arrays.sort(obj);

        StringBuffer buffer = new StringBuffer();
        boolean isFirst = true;
        for (Object object : obj) {
            if (isFirst) {
                isFirst = false;
            } else {
                buffer.append("&");
            }
            buffer.append(object).append("=");
            Object value = map.get(object);
            buffer.append((value == null ? "" : String.valueOf(value)));
        }

        String sign = Md5Utils.md5(buffer.toString()).toUpperCase();
        Log.i("dyc", "签名字符串：" + buffer.toString() + "sign:" + sign);
        return sign;
    }
}
