/*
 * Static holders for student and teacher image cache directories, a status-code message map, and
 * access to the application context.
 */
package com.pelvano.libs.ucpaas.common;

import android.content.Context;

import com.android.mc.app.AppContext;
import com.pelvano.stats.StoragePaths;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存目录, 通话状态码的提示文字
 */
public class Constants {

    // 学生端/老师端图片缓存目录 (以 "/" 结尾)
    public static String stuimgCache = StoragePaths.imageCacheDir + "/stu/";
    public static String teaimgCache = StoragePaths.imageCacheDir + "/tea/";

    // 通话状态码 -> 提示文字
    private static Map<String, String> errorMaps = new HashMap<String, String>();

    /**
     * Returns the live map itself, so entries a caller adds are seen by all; nothing in this class
     * fills it.
     */
    public static Map<String, String> GET_ERROR_MAPS() {
        return errorMaps;
    }

    public static Context getmContext() {
        return AppContext.context;
    }
}
