/*
 * Carries an eraser trail and its width, which comes from the eraser tool's size, and has the
 * layer erase along it.
 */
package com.pelvano.libs.draws.shape;

import com.pelvano.libs.draws.DrawLayer;

/**
 * 橡皮擦轨迹
 */
public class EraserShape extends BoardShape {

    public final DrawPoint[] points;
    public final int width;

    public EraserShape(DrawPoint[] points, int width) {
        this.points = points;
        this.width = width;
    }

    @Override
    public void draw(DrawLayer layer) {
        layer.drawEraserCurve(points, width);
    }
}
