/*
 * Stand-in for AVVideoView of Tencent's iLive/LiveSDK/AV video SDK, an outside service that can't be had here:
 * one slot of an AVRootView, showing the video of the user it is given (none here).
 */
package com.tencent.ilivesdk.view;

import android.view.GestureDetector;

public class AVVideoView extends BaseVideoView {

    private String identifier = "";
    private GestureDetector.SimpleOnGestureListener gestureListener;

    public String getIdentifier() {
        return identifier;
    }

    void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    private int posWidth;
    private int posHeight;
    private int backgroundColor;
    private boolean needRenderVideo = true;

    public void setPosWidth(int width) {
        posWidth = width;
    }

    public void setPosHeight(int height) {
        posHeight = height;
    }

    public void setBackground(int color) {
        backgroundColor = color;
    }

    public void setNeedRenderVideo(boolean need) {
        needRenderVideo = need;
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureListener = listener;
    }
}
