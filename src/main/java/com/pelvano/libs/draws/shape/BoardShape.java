/*
 * Base class for one action on the board. Each subclass draws itself onto a given DrawLayer, and
 * toolIndex tells which layer it belongs to.
 */
package com.pelvano.libs.draws.shape;

import com.pelvano.libs.draws.DrawLayer;

/**
 * 画板上的一笔(一个绘制动作)
 */
public abstract class BoardShape {

    /**
     * 所在图层: 0 底图层(图片/课件), 1 绘图层(笔迹)
     */
    public int toolIndex = 1;

    public abstract void draw(DrawLayer layer);
}
