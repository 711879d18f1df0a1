/*
 * Stores a rectangle in thousandths of a layer's width and height, using integer math that
 * truncates. It converts from touch pixels and back to pixel edges.
 */
package com.pelvano.libs.draws.shape;

import com.pelvano.libs.draws.DrawLayer;
import com.pelvano.libs.draws.PaintSurface;

/**
 * 画板上的矩形区域，以图层宽高的千分之一为单位
 */
public class DrawRegion {

    private final int x, y, w, h;

    public DrawRegion(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /**
     * 由触摸层上的像素区域换算
     */
    public DrawRegion(int x, int y, int w, int h, PaintSurface surface, DrawLayer layer) {
        // Pixel x 250 with surface left 50 on a layer 400 wide gives 200*1000/400 = 500. A layer
        // of width or height 0 throws ArithmeticException.
        this.x = (x - surface.getLeft()) * 1000 / layer.getWidth();
        this.y = (y - surface.getTop()) * 1000 / layer.getHeight();
        // The size loses precision to truncation. For example w 3 on a layer 400 wide gives 7
        // thousandths, which maps back to 7*400/1000 = 2 pixels.
        this.w = w * 1000 / layer.getWidth();
        this.h = h * 1000 / layer.getHeight();
    }

    public int getLeft(DrawLayer layer) {
        return x * layer.getWidth() / 1000;
    }

    public int getTop(DrawLayer layer) {
        return y * layer.getHeight() / 1000;
    }

    public int getRight(DrawLayer layer) {
        // Rounds the sum x+w in one step, so the right edge can differ from getLeft plus a
        // separately scaled width.
        return (x + w) * layer.getWidth() / 1000;
    }

    public int getBottom(DrawLayer layer) {
        return (y + h) * layer.getHeight() / 1000;
    }

    /**
     * 宽度占图层宽度的比例
     */
    public double getWidth() {
        return w / 1000.0;
    }

    /**
     * 高度占图层高度的比例
     */
    public double getHeight() {
        return h / 1000.0;
    }
}
