/*
 * Stand-in for AVRootView of Tencent's iLive/LiveSDK/AV video SDK, an outside service that can't be had here:
 * the view holding a main video slot (0) and nine small ones. It keeps the small slots' layout settings and
 * makes its ten slots when the live manager is given it, then tells its listener. No video reaches them here.
 */
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AVRootView extends FrameLayout {

    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private final AVVideoView[] views = new AVVideoView[10];
    private onSubViewCreatedListener subCreatedListener;
    private int gravity;
    private int subMarginX;
    private int subMarginY;
    private int subPadding;
    private int subWidth;
    private int subHeight;

    public AVRootView(Context context) {
        this(context, null);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < views.length; i++) {
            views[i] = new AVVideoView();
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setSubMarginX(int marginX) {
        subMarginX = marginX;
    }

    public void setSubMarginY(int marginY) {
        subMarginY = marginY;
    }

    public void setSubPadding(int padding) {
        subPadding = padding;
    }

    public void setSubWidth(int width) {
        subWidth = width;
    }

    public void setSubHeight(int height) {
        subHeight = height;
    }

    public void setSubCreatedListener(onSubViewCreatedListener listener) {
        subCreatedListener = listener;
    }

    public AVVideoView getViewByIndex(int index) {
        return views[index];
    }

    public void swapVideoView(int src, int dst) {
        AVVideoView v = views[src];
        views[src] = views[dst];
        views[dst] = v;
    }

    /** Called when the live manager takes this view: the slots exist now. */
    public void onSubViewsCreated() {
        if (subCreatedListener != null) subCreatedListener.onSubViewCreated();
    }
}
