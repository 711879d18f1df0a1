/*
 * Gathers room event names, coordinate and zoom keys, and a process-wide state value read through
 * getState and written through setState.
 */
package com.pelvano.library.model.enums;

public class RoomEventKeys {
    public static String reconnectSuccess = "reconnect_success";
    public static String initRoomSuccess = "init_room_success";
    public static String reconnectFailure = "reconnect_failure";
    public static String reconnectIp = "reconnect_ip";
    public static String startReconnect = "start_reconnect";
    public static String networkDisconnect = "network_disconnect";
    public static String exitRoom = "exit_room";
    public static String cancelPointer = "cancel_pointer";
    /**
     * Also the first segment of the SYSTEM prefixes in ActionKeys, so a startsWith test against it
     * matches those too.
     */
    public static String systemPrefix = "SYSTEM";
    public static String xKey = "X";
    public static String yKey = "Y";
    public static String offsetXKey = "offsetX";
    public static String offsetYKey = "offsetY";
    public static String zoomRateKey = "zoomRate";
    public static int defaultLimit = 10;
    public static int pendingState = 0;
    /**
     * Static, so one value is shared by every caller in the process; the accessors add no
     * synchronization.
     */
    public static int state = 0;

    public static int getState() {
        return state;
    }

    public static void setState(int state) {
        RoomEventKeys.state = state;
    }
}
