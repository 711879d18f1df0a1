/*
 * Stand-in for ILiveRoomManager of Tencent's iLive/LiveSDK/AV video SDK, an outside service that can't be had here.
 * A plain one: it keeps the camera and mic switches it is given.
 */
package com.tencent.ilivesdk.core;

public class ILiveRoomManager {

    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();
    private int cameraId;
    private boolean micEnabled;

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    public int switchCamera(int cameraId) {
        this.cameraId = cameraId;
        return 0;
    }

    public int enableMic(boolean enable) {
        micEnabled = enable;
        return 0;
    }
}
