/*
 * Carries an ellipse's bounding rectangle, angle, color and line width, and hands them all to the
 * layer's drawOval when drawn. Its fields are final, so a shape never changes after it is built.
 */
package com.pelvano.libs.draws.shape;

import com.pelvano.libs.draws.DrawLayer;

/**
 * 可旋转的椭圆，位置和大小按图层宽高归一化
 */
public class EllipseShape extends BoardShape {

    public final float rectX, rectY, rectWidth, rectHeight, angle;
    public final int color;
    public final int width;

    public EllipseShape(float rectX, float rectY, float rectWidth, float rectHeight, float angle, int color, int width) {
        this.rectX = rectX;
        this.rectY = rectY;
        this.rectWidth = rectWidth;
        this.rectHeight = rectHeight;
        this.angle = angle;
        this.color = color;
        this.width = width;
    }

    @Override
    public void draw(DrawLayer layer) {
        // The layer is passed again as the last argument, so drawOval scales against the same
        // layer it paints on.
        layer.drawOval(rectX, rectY, rectWidth, rectHeight, angle, color, width, layer);
    }
}
