/*
 * Carries the corner points of a line, triangle or quadrilateral, with a color and width, and has
 * the layer connect them.
 */
package com.pelvano.libs.draws.shape;

import com.pelvano.libs.draws.DrawLayer;

/**
 * 直线、三角形或四边形
 */
public class PolygonShape extends BoardShape {

    public final DrawPoint[] points;
    public final int color;
    public final int width;

    public PolygonShape(DrawPoint[] points, int color, int width) {
        this.points = points;
        this.color = color;
        this.width = width;
    }

    @Override
    public void draw(DrawLayer layer) {
        // The layer is passed again as the last argument, as in EllipseShape.
        layer.drawPolygon(points, color, width, layer);
    }
}
