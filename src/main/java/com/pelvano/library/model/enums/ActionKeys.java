/*
 * Holds the string keys and SYSTEM prefixes that action messages are labelled with.
 */
package com.pelvano.library.model.enums;

public class ActionKeys {
    public static String cursorKey = "cursor";
    public static String magicfaceKey = "magicface";
    public static String pencilWidthKey = "pencilWidth";
    public static String zoomInOutKey = "zoomInOut";
    public static String gotoPageKey = "gotoPage";
    public static String gotoPageRequestKey = "gotoPageRequest";
    /**
     * The restart and disconnect prefixes both begin with this one, so a startsWith check for it
     * also matches them and the longer prefixes must be tested first.
     */
    public static String lecturePrefix = "SYSTEM:LECTURE:";
    public static String reconnectPrefix = "SYSTEM:RECONNECT:";
    public static String lectureRestartPrefix = "SYSTEM:LECTURE:RESTART:";
    public static String lectureDisconnectPrefix = "SYSTEM:LECTURE:DISCONNECT:";
}
