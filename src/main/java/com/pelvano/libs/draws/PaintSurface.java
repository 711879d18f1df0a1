/*
 * Describes a low-level painter that draws in pixel coordinates onto the Canvas given by
 * setCanvas. It covers lines, dots, rectangles, polygons, ovals, erasing, bitmaps and text, and
 * keeps an area set by setArea and read back by the four getters.
 */
package com.pelvano.libs.draws;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

public interface PaintSurface {

	void setCanvas(Canvas canvas);

	void clear();

	void drawCurve(Point[] points, int color, int width);

	void drawDot(Point[] points, int color, int width);

	void drawRect(Rect rect, int color, int width);

	//画多边形或三角形
	void drawPolygon(Point[] points, int color, int width);

	public void drawOval(float x, float y,float w,float h,float angle, int color, int width);


	void drawEraserCurve(Point[] points, int width);

	void drawBitmap(Bitmap bitmap, Rect src, Rect target);

	void drawText(String text, int x, int y, int fontSize, int color);

	void setArea(int left, int top, int width, int height);

	int getWidth();

	int getHeight();

	int getLeft();

	int getTop();

}
