/*
 * Stand-in for ILVLiveRoomOption of Tencent's iLive/LiveSDK/AV video SDK, an outside service that can't be had here:
 * the settings of a room to create or join.
 */
package com.tencent.livesdk;

public class ILVLiveRoomOption {

    private final String hostId;
    private long authBits;
    private int videoRecvMode;
    private String controlRole;
    private boolean autoMic;
    private boolean autoCamera;

    public ILVLiveRoomOption(String hostId) {
        this.hostId = hostId;
    }

    public ILVLiveRoomOption authBits(long bits) {
        authBits = bits;
        return this;
    }

    public ILVLiveRoomOption videoRecvMode(int mode) {
        videoRecvMode = mode;
        return this;
    }

    public ILVLiveRoomOption controlRole(String role) {
        controlRole = role;
        return this;
    }

    public ILVLiveRoomOption autoMic(boolean auto) {
        autoMic = auto;
        return this;
    }

    public ILVLiveRoomOption autoCamera(boolean auto) {
        autoCamera = auto;
        return this;
    }
}
