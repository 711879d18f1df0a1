/*
 * Stand-in for GLView of Tencent's iLive/LiveSDK/AV video SDK, an outside service that can't be had here:
 * one video area drawn by the SDK (not an Android View), with its touch listener.
 */
package com.tencent.av.opengl.ui;

import android.view.MotionEvent;

public class GLView {

    public interface OnTouchListener {
        boolean onTouch(GLView view, MotionEvent event);
    }

    protected OnTouchListener onTouchListener;

    public void setOnTouchListener(OnTouchListener listener) {
        onTouchListener = listener;
    }
}
