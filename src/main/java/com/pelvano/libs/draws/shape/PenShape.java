/*
 * Carries a pen stroke's points, color and width, and has the layer draw them as a curve.
 */
package com.pelvano.libs.draws.shape;

import com.pelvano.libs.draws.DrawLayer;

/**
 * 画笔笔迹
 */
public class PenShape extends BoardShape {

    public final DrawPoint[] points;
    public final int color;
    public final int width;

    public PenShape(DrawPoint[] points, int color, int width) {
        this.points = points;
        this.color = color;
        this.width = width;
    }

    @Override
    public void draw(DrawLayer layer) {
        // The points are fractions of the layer, so the same stroke fits any layer size.
        layer.drawCurve(points, color, width);
    }
}
