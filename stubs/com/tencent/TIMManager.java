/*
 * Stand-in for TIMManager of Tencent's IM SDK, an outside service that can't be had here.
 * A plain one: it keeps the log level it is given.
 */
package com.tencent;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();
    private TIMLogLevel logLevel = TIMLogLevel.INFO;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public void disableBeaconReport() {
    }

    public void setLogLevel(TIMLogLevel level) {
        logLevel = level;
    }
}
