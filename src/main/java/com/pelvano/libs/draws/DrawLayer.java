/*
 * Describes a drawing layer of a given pixel size that keeps a bitmap. It draws strokes, erasures,
 * images, text, dots, ovals and polygons given as DrawPoint and DrawRegion values, and can crop or
 * recycle that bitmap.
 */
package com.pelvano.libs.draws;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.pelvano.libs.draws.shape.DrawPoint;
import com.pelvano.libs.draws.shape.DrawRegion;

public interface DrawLayer {
	public void setSize(int w, int h);

	public Bitmap getBitmap();

	public Bitmap cropBitmap(Rect rect);

	public void clear();

	/**
	 * BitmapLayer passes the second argument on as the colour and the third as the stroke width.
	 */
	public void drawCurve(DrawPoint[] points, int width, int color);

	public void drawEraserCurve(DrawPoint[] points, int width);

	public void drawBitmap(Bitmap bitmap, DrawRegion region);

	public void drawText(String text, DrawPoint point, int fontSize, int color);

	public int getWidth();

	public int getHeight();

	public void recycle();

	void drawDot(DrawPoint[] points, int c, int w);

	void drawOval(float x, float y, float w, float h, float angle, int borderColor, int borderWidth,DrawLayer dl);

	//三角形或简单多边型
	void drawPolygon(DrawPoint[] points, int color, int borderWidth,DrawLayer dl);
}
