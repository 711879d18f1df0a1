/*
 * Stores a point as fractions of a layer's width and height, so it can be drawn at any layer size.
 * It converts from touch pixels and back to layer pixels.
 */
package com.pelvano.libs.draws.shape;

import android.graphics.Point;

import com.pelvano.libs.draws.DrawLayer;
import com.pelvano.libs.draws.PaintSurface;

/**
 * 画板上的一个点，坐标按图层宽高归一化(0..1)
 */
public class DrawPoint {

    private final double x;
    private final double y;

    public DrawPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * 由触摸层上的像素坐标换算
     */
    public DrawPoint(int px, int py, PaintSurface surface, DrawLayer layer) {
        // The cast to double avoids integer division. For example px 250 with surface left 50 on a
        // layer 400 wide gives 200/400 = 0.5, where int math would give 0. A layer of width 0
        // gives Infinity rather than an exception.
        this.x = (double) (px - surface.getLeft()) / layer.getWidth();
        this.y = (double) (py - surface.getTop()) / layer.getHeight();
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public int getX(DrawLayer layer) {
        // Scales back and rounds to the nearest pixel, for example 0.5 on a layer 800 wide gives
        // 400.
        return (int) Math.round(x * layer.getWidth());
    }

    public int getY(DrawLayer layer) {
        return (int) Math.round(y * layer.getHeight());
    }

    public static Point[] toPoints(DrawPoint[] points, DrawLayer layer) {
        Point[] result = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = new Point(points[i].getX(layer), points[i].getY(layer));
        }
        return result;
    }

    /**
     * Gives the same result as toPoints.
     */
    public static Point[] toPixels(DrawPoint[] points, DrawLayer layer) {
        return toPoints(points, layer);
    }

    /**
     * Multiplies a fraction by the layer size without rounding, for example 0.25 on a layer 800
     * wide gives 200.0.
     */
    public static float scaleX(float x, DrawLayer layer) {
        return x * layer.getWidth();
    }

    public static float scaleY(float y, DrawLayer layer) {
        return y * layer.getHeight();
    }
}
