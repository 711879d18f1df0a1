/*
 * Holds fixed folder paths under a yimi folder on external storage, computed once when the class
 * loads, and builds document paths under docDir.
 */
package com.pelvano.stats;

import android.os.Environment;

/**
 * @ClassName StoragePaths
 */
public class StoragePaths {
    //sdcard/yimi/
    public static String rootDir = Environment.getExternalStorageDirectory().toString()
            + "/yimi/";

    //sdcard/yimi/cache/image
    public static String imageCacheDir = rootDir
            + "cache/image";

    // sdcard/yimi/cache/gif
    public static String gifCacheDir = rootDir
            + "cache/gif";

    public static String messageCacheDir = rootDir
            + "cache/message";
    public static String logDir = rootDir + "log";
    // sdcard/yimi/doc
    public static String docDir = rootDir + "doc";

    public static String defaultPath;
    /**
     * Holds the last path built by either build method and is shared by all callers; it is null
     * until one of them runs.
     */
    private static String currentDocPath;

    public static String getCurrentDocPath(){
        return currentDocPath;
    }
    public static String buildDocPath(String pathName) {
        String url = pathName;
        // Each call overwrites the path returned by getCurrentDocPath.
        currentDocPath = docDir + "/" + url;
        return currentDocPath;
    }

    // docDir/docPaht/pathName
    public static String buildDocSubPath(String docPaht,String pathName) {
        String url = pathName;
        // Example: docPaht "c1" and pathName "a.pdf" give docDir/c1/a.pdf.
        currentDocPath = docDir + "/" + docPaht +"/"+url;
        return currentDocPath;
    }
}
