package com.pelvano.libs.draws;

/**
 * 图层绘制器
 */
public interface FrameDrawer {

    /**
     * 在目标画布上执行绘制
     */
    void drawOn(PaintSurface dp);
}
