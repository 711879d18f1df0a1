package com.pelvano.libs.draws;

import com.pelvano.libs.draws.tool.DrawTool;

/**
 * 画板工具接口
 */
public interface DrawBoard {

    /**
     * 设置操作区域
     *
     * @param left   区域左起点
     * @param top    上起点
     * @param width  宽
     * @param height 高
     */
    void setArea(int left, int top, int width, int height);

    /**
     * 获取画板绘图层
     */
    PaintSurface getTouchLayer();

    /**
     * 获取当前动作层
     */
    DrawLayer[] getLayers();

    /**
     * 获取当前数据层
     */
    DrawQueue[] getLayersData();

    /**
     * 设置当前数据层
     */
    void setLayersData(DrawQueue[] data);

    /**
     * 触发一个绘制
     */
    void startEffect(DrawQueue[] shapes, int reset);

    /**
     * 刷新绘图区
     */
    void redraw(boolean isErase);

    /**
     * 初始化Matrix
     */
    void initMatrix();

    /**
     * 添加一个图层绘制器
     */
    void addFrameDrawer(FrameDrawer fd);

    /**
     * 删除一个图层绘制器
     */
    void removeFrameDrawer(FrameDrawer fd);

    /**
     * 设置当前触摸工具
     */
    void setToucher(DrawTool dt);

    /**
     * 获取当前触摸工具
     */
    DrawTool getToucher();
}
