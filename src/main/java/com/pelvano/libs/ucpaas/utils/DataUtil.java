/*
 * Wall-clock time in epoch milliseconds, taken straight from System.currentTimeMillis.
 */
package com.pelvano.libs.ucpaas.utils;

public class DataUtil {

    /**
     * 当前时间，毫秒
     */
    public static long getCurTimeAsLong() {
        return System.currentTimeMillis();
    }
}
