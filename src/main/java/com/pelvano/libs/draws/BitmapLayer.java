/*
 * Implements a drawing layer backed by an ARGB_8888 bitmap. It owns a Canvas over that bitmap and
 * sends every draw call to a CanvasPainter. DrawPoint and DrawRegion values are converted to
 * pixels against this layer, except ovals and polygons, which use the layer passed in. setSize
 * must succeed before any other call, because the remaining methods dereference the bitmap.
 */
package com.pelvano.libs.draws;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.pelvano.library.core.Logger;
import com.pelvano.libs.draws.shape.DrawPoint;
import com.pelvano.libs.draws.shape.DrawRegion;

public class BitmapLayer implements DrawLayer {

    private Bitmap bitmap;
    private Canvas canvas;

    private final PaintSurface painter = new CanvasPainter();

    /**
     * Each call allocates a new bitmap and canvas and rebinds the painter, with its area starting
     * at (0,0). If memory runs out, only a log entry is written and the earlier bitmap and canvas
     * stay, or stay null before the first success.
     */
    @Override
    public void setSize(int w, int h) {
        try {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            //clear
            canvas.drawColor(0);

            painter.setCanvas(canvas);
            painter.setArea(0, 0, w, h);//绘画区域
        } catch (OutOfMemoryError ex) {
            Logger.d("edu.libs","Layer>>>>>>>>>"+ex.getMessage());
        }

    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public Bitmap cropBitmap(Rect rect) {

        // The fast path applies when the rect lies wholly inside the bitmap; rect.left + (right -
        // left) is simply rect.right.
        if (rect.left + (rect.right - rect.left) <= bitmap.getWidth() &&
                rect.top + (rect.bottom - rect.top) <= bitmap.getHeight() &&
                rect.left >= 0 &&
                rect.top >= 0

                ) {
            return Bitmap.createBitmap(bitmap, rect.left, rect.top,
                    rect.right - rect.left,
                    rect.bottom - rect.top);
        } else {
            // Clamping writes into the caller's Rect, so the caller sees the adjusted left and
            // top.
            if ((rect.left < 0) && (rect.top < 0)) {
                rect.left = 0;
                rect.top = 0;
            }
            if (rect.left < 0) {
                rect.left = 0;
            }
            if (rect.top < 0) {
                rect.top = 0;
            }
            // Trims whatever sticks out on the right and bottom. For a 100x80 bitmap and rect
            // (0,70,130,95), W_b = 30 and H_b = 15, so the crop is 100x10 at (0,70).
            if ((rect.left + (rect.right - rect.left) > bitmap.getWidth()) && (rect.top + (rect.bottom - rect.top) > bitmap.getHeight())) {
                int W_b = (rect.left + (rect.right - rect.left)) - bitmap.getWidth();
                int H_b = (rect.top + (rect.bottom - rect.top)) - bitmap.getHeight();
                return Bitmap.createBitmap(bitmap, rect.left, rect.top,
                        rect.right - rect.left - W_b,
                        rect.bottom - rect.top - H_b);
            }
            if ((rect.left + (rect.right - rect.left) > bitmap.getWidth())) {
                int W_b = (rect.left + (rect.right - rect.left)) - bitmap.getWidth();
                return Bitmap.createBitmap(bitmap, rect.left, rect.top,
                        rect.right - rect.left - W_b,
                        rect.bottom - rect.top);
            }
            if ((rect.top + (rect.bottom - rect.top) > bitmap.getHeight())) {
                int H_b = (rect.top + (rect.bottom - rect.top)) - bitmap.getHeight();
                return Bitmap.createBitmap(bitmap, rect.left, rect.top,
                        rect.right - rect.left,
                        rect.bottom - rect.top - H_b);
            }
            // Reached only when the clamped rect now fits; a rect with zero or negative size falls
            // through and returns null.
            if (rect.right > rect.left && rect.bottom > rect.top) {
                return Bitmap.createBitmap(bitmap, rect.left, rect.top,
                        rect.right - rect.left,
                        rect.bottom - rect.top);
            }

        }
        return null;
    }

    @Override
    public void clear() {
        painter.clear();
    }


    @Override
    public void drawCurve(DrawPoint[] points, int c, int w) {
        painter.drawCurve(DrawPoint.toPoints(points, this), c, w);
    }


    @Override
    public void drawEraserCurve(DrawPoint[] points, int width) {
        painter.drawEraserCurve(DrawPoint.toPoints(points, this), width);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, DrawRegion target) {
        // Only left and top are shifted by the painter's origin; the painter's area starts at
        // (0,0) from setSize, so the shift is zero here. A null target makes the painter fill its
        // whole area.
        Rect t = target == null ? null :
                new Rect(target.getLeft(this) - painter.getLeft(), target.getTop(this) - painter.getTop(),
                        target.getRight(this),
                        target.getBottom(this));

        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        painter.drawBitmap(bitmap, src, t);
    }

    @Override
    public void drawText(String text, DrawPoint point, int fontSize, int color) {
        // A null point draws at (0,0), which CanvasPainter.drawText then raises to (20,20).
        int x = point == null ? 0 : point.getX(this);
        int y = point == null ? 0 : point.getY(this);
        painter.drawText(text, x, y, fontSize, color);
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void recycle() {
        // Guards against recycling twice; the layer is unusable for drawing afterwards.
        if (!bitmap.isRecycled())
            bitmap.recycle();
    }

    @Override
    public void drawDot(DrawPoint[] points, int c, int w) {

        painter.drawDot(DrawPoint.toPoints(points, this), c, w);

    }

    @Override
    public void drawOval(float x, float y, float w, float h, float angle, int borderColor, int borderWidth, DrawLayer dl) {
        // Coordinates and sizes are scaled against the supplied layer dl rather than this one.
        painter.drawOval(DrawPoint.scaleX(x, dl),
                DrawPoint.scaleY(y, dl),
                DrawPoint.scaleX(w, dl),
                DrawPoint.scaleY(h, dl),
                angle, borderColor, borderWidth);
    }

    @Override
    public void drawPolygon(DrawPoint[] points, int color, int borderWidth, DrawLayer dl) {
        painter.drawPolygon(DrawPoint.toPoints(points, dl),color, borderWidth);
    }

}
