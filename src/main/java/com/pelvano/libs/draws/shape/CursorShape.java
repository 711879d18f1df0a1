/*
 * Carries the pointer position as DrawPoints. It always draws red at size 10, whatever color or
 * width the sender's tool had.
 */
package com.pelvano.libs.draws.shape;

import android.graphics.Color;

import com.pelvano.libs.draws.DrawLayer;

/**
 * 教鞭(激光笔)位置
 */
public class CursorShape extends BoardShape {

    public final DrawPoint[] points;

    public CursorShape(DrawPoint[] points) {
        this.points = points;
    }

    @Override
    public void draw(DrawLayer layer) {
        layer.drawDot(points, Color.RED, 10);
    }
}
