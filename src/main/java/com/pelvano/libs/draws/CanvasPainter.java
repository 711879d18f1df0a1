/*
 * Draws on an Android Canvas with reusable Paint objects: a round-jointed stroke paint for lines
 * and shapes, a CLEAR-mode eraser that makes pixels transparent, a dot paint and a text paint.
 * setCanvas must run before any draw call. setArea records the region that getWidth and getHeight
 * report and that drawBitmap fills when no target is given. Colour and width are set on the shared
 * paints at the start of each call, so each call overrides the last one's settings.
 */
package com.pelvano.libs.draws;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pelvano.library.core.Logger;
import com.pelvano.libs.roomUitl.BoardMatrixUtil;

/**
 * Canvas 实现的画布操作工具
 */
public class CanvasPainter implements PaintSurface {

    /**
     * CLEAR MODE 用于清除绘图区
     */
    public final static PorterDuffXfermode CLEAR_MODE = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    private final Paint textPaint = new Paint(), strokePaint = new Paint(), eraserPaint, dotPaint;

    private Canvas canvas;
    /**
     * Centre of the most recent dot, overwritten by each drawDot call.
     */
    float touchX = 50, touchY = 50;
    int radius = 20;

    public CanvasPainter() {
        // 线条画笔
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);//线转角设置
        strokePaint.setStrokeCap(Paint.Cap.ROUND);//线Cap设置

        // 擦除画笔
        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        eraserPaint.setColor(0xFFFFFFFF);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.SQUARE);
        eraserPaint.setXfermode(CLEAR_MODE);

        // 设置画点画笔
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.RED);
    }

    private int left, top, width, height;

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
        // The filter forces anti-aliasing and bitmap filtering on every later draw on this canvas,
        // until drawCurve sets the filter to null.
        this.canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));//抗锯齿，位图滤波

    }

    public void clear() {
        // With the eraser's CLEAR mode, drawPaint turns every pixel inside the clip transparent;
        // without a canvas this does nothing.
        if (canvas != null) canvas.drawPaint(eraserPaint);
    }

    private void drawLines(Point[] points, int c, int w) {
        strokePaint.setColor(c);
        strokePaint.setStrokeWidth(w);

        // Joins each point to the next; zero or one point draws nothing.
        for (int i = 0; i < points.length - 1; i++)
            canvas.drawLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, strokePaint);
    }


    /**
     * 计算修正后的点坐标并输出日志
     *
     * @param Cx     点坐标
     * @param Cy     点坐标
     * @param radius 画笔半径
     */
    private void reviseCenter(float Cx, float Cy, float radius) {
        //x边界默认值
        float cx = Cx;
        float cy = Cy;

        //左边越界
        if (Cx <= radius) {
            cx = radius;
        } else if (Cx >= canvas.getWidth() - radius) {
            cx = canvas.getWidth() - radius;
        }

        //上面越界
        if (Cy <= radius) {
            cy = radius;

        } else if (Cy >= canvas.getHeight() - radius) {
            cy = canvas.getHeight() - radius;
        }
        Logger.log("revise", "-cx--->" + cx + "-cy--->" + cy);
    }

    private void eraseLines(Point[] points, int w) {
        eraserPaint.setStrokeWidth(w);
        for (int i = 0; i < points.length - 1; i++)
            canvas.drawLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y, eraserPaint);
    }

    public void drawCurve(Point[] points, int c, int w) {
        // Fewer than three points are drawn as separate segments; longer runs become one Path, so
        // joins between segments get the round stroke join.
        if (points.length < 3) {
            drawLines(points, c, w);
        } else {
            strokePaint.setColor(c);
            strokePaint.setStrokeWidth(w);

            Path path = new Path();
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i++)
                path.lineTo(points[i].x, points[i].y);

            // Removes the filter set in setCanvas for every later draw on this canvas, not just
            // this path.
            canvas.setDrawFilter(null);
            canvas.drawPath(path, strokePaint);
        }
    }

    public void drawDot(Point[] points, int c, int w) {

        //画笔半径
        int radius = (int) (w / BoardMatrixUtil.zoomRate);
        Point lastPoint = points[points.length - 1];
        touchX = lastPoint.x;
        touchY = lastPoint.y;
        // Logging only: the circle below is drawn at the unclamped touchX and touchY.
        reviseCenter(touchX, touchY, radius);

        dotPaint.setColor(c);
        canvas.drawCircle(touchX, touchY, radius, dotPaint);
    }

    /**
     * Erases the same way drawCurve draws, but with square caps, so stroke ends are squared off.
     */
    public void drawEraserCurve(Point[] points, int w) {
        if (points.length < 3) {
            eraseLines(points, w);
        } else {
            eraserPaint.setStrokeWidth(w);

            Path path = new Path();
            path.moveTo(points[0].x, points[0].y);
            for (int i = 1; i < points.length; i++)
                path.lineTo(points[i].x, points[i].y);

            canvas.drawPath(path, eraserPaint);
        }
    }

    public void drawBitmap(Bitmap bitmap, Rect src, Rect target) {
        // 图像写入画布
        Logger.log("edu.draw", "DRAW_IMAGE: " + (src == null ? (bitmap.getWidth() + "x" + bitmap.getHeight()) : src.toString())
                + " => " + (target == null ? (getWidth() + "x" + getHeight()) : target.toString()));

        // The src argument appears only in the log; the whole bitmap is scaled into target, or
        // into (0,0,width,height) from setArea when target is null.
        canvas.drawBitmap(bitmap, null, target == null ? new Rect(0, 0, getWidth(), getHeight()) : target, null);
    }

    public void drawText(String text, int x, int y, int fontSize, int c) {
        Logger.log("edu.draw", "DRAW_TEXT: [" + x + "x" + y + "]" + text);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(c);

        // Each coordinate is raised to at least 20, so (0,5) draws at (20,20); y is the text
        // baseline.
        canvas.drawText(text, Math.max(x, 20), Math.max(y, 20), textPaint);
    }

    public void drawRect(Rect rect, int p, int w) {

        strokePaint.setColor(p);
        strokePaint.setStrokeWidth(w);

        canvas.drawRect(rect, strokePaint);

    }

    @Override
    public void drawPolygon(Point[] points, int color, int w) {
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(w);

        //画多边形
        //两个点
        if (points.length == 2) {
            canvas.drawLine(points[0].x, points[0].y, points[1].x, points[1].y, strokePaint);

        } else if (points.length == 3) {
            canvas.drawLine(points[0].x, points[0].y, points[1].x, points[1].y, strokePaint);
            canvas.drawLine(points[1].x, points[1].y, points[2].x, points[2].y, strokePaint);
            canvas.drawLine(points[2].x, points[2].y, points[0].x, points[0].y, strokePaint);

        } else if (points.length == 4) {

            canvas.drawLine(points[0].x, points[0].y, points[1].x, points[1].y, strokePaint);
            canvas.drawLine(points[1].x, points[1].y, points[2].x, points[2].y, strokePaint);
            canvas.drawLine(points[2].x, points[2].y, points[3].x, points[3].y, strokePaint);
            canvas.drawLine(points[3].x, points[3].y, points[0].x, points[0].y, strokePaint);

        }

    }

    @Override
    public void drawOval(float x, float y, float w, float h, float angle, int color, int borderWidth) {

        // save and restore keep the translate and rotate from leaking into later draws. For x=10,
        // y=20, w=40, h=20 the origin moves to (30,30) and the oval spans (-20,-10) to (20,10)
        // before rotating by angle degrees.
        canvas.save();
        this.strokePaint.setColor(color);
        this.strokePaint.setStrokeWidth(borderWidth);

        canvas.translate(x + w / 2.0f, y + h / 2.0f);

        canvas.rotate(angle);

        RectF rect = new RectF(-w / 2.0f, -h / 2.0f, w / 2.0f, h / 2.0f);
        canvas.drawOval(rect, strokePaint);

        canvas.restore();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getLeft() {
        return left;
    }

    @Override
    public int getTop() {
        return top;
    }

    public void setArea(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
