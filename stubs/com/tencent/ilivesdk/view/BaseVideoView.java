/*
 * Stand-in for BaseVideoView of Tencent's iLive/LiveSDK/AV video SDK, an outside service that can't be had here:
 * a video area with its render mode and rotation.
 */
package com.tencent.ilivesdk.view;

import com.tencent.av.opengl.ui.GLView;

public class BaseVideoView extends GLView {

    public enum BaseRenderMode {
        SCALE_TO_FIT, BLACK_TO_FILL
    }

    protected BaseRenderMode renderMode = BaseRenderMode.SCALE_TO_FIT;
    protected boolean rotate;

    public void setSameDirectionRenderMode(BaseRenderMode mode) {
        renderMode = mode;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }
}
