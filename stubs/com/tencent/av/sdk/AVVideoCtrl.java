/*
 * Stand-in for AVVideoCtrl of Tencent's iLive/LiveSDK/AV video SDK, an outside service that can't be had here:
 * the camera control, which takes a callback for local frames. No camera frame is captured here.
 */
package com.tencent.av.sdk;

public class AVVideoCtrl {

    public static class VideoFrame {
        public byte[] data;
        public int dataLen;
        public int width;
        public int height;
    }

    public interface LocalVideoPreProcessCallback {
        void onFrameReceive(VideoFrame frame);
    }

    private LocalVideoPreProcessCallback localVideoPreProcessCallback;

    public boolean setLocalVideoPreProcessCallback(LocalVideoPreProcessCallback callback) {
        localVideoPreProcessCallback = callback;
        return true;
    }
}
