/*
 * Keeps the last received room message index in static fields that are shared app-wide. reset puts
 * both indexes back to "0".
 */
package com.pelvano.libs.im.message;

/**
 * 收到的房间消息序号：同步(sync)从这里继续
 */
public class MessageIndexStore {

    /**
     * Indexes are kept as text and never parsed or checked here.
     */
    private static String currentIndex = "0";
    private static String restoreIndex = "0";

    /**
     * Every method locks the class, so reads and writes from different threads do not interleave.
     */
    public static synchronized void reset() {
        currentIndex = "0";
        restoreIndex = "0";
    }

    public static synchronized String getCurrentIndex() {
        return currentIndex;
    }

    public static synchronized void setCurrentIndex(String index) {
        currentIndex = index;
    }

    public static synchronized void setRestoreIndex(String index) {
        restoreIndex = index;
    }
}
