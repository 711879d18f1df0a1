/*
 * Implements a drawing layer backed by an off-screen ARGB_4444 bitmap. setSize creates the bitmap
 * and its canvas and points a Frame at them. The draw methods then convert shape coordinates
 * through Position and Area against this layer and pass them to the frame. setSize has to run
 * first, because getWidth, getHeight, screenshot and destroy read the bitmap directly.
 */
package com.pelvano.libs.draws;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import android.util.Log;
import com.pelvano.libs.draws.shapes.Area;
import com.pelvano.libs.draws.shapes.Position;

public class Layer implements ILayer {

	private final IFrame frame = new Frame();
	@Override
	public void setSize(int width, int height) {
		try {
			// 绘图板
			screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			canvas = new Canvas(screen);
			
			canvas.drawColor(Color.TRANSPARENT);
			//画布
			frame.reset(canvas);
			frame.setArea(0, 0, width, height);
			
		} catch (OutOfMemoryError e) {
			Log.e("yimi.libs", "Layer>>>>>>>>>" + e.getMessage());
		}
	}
	@Override
	public Bitmap screen(){
		return this.screen;
	}
	
	@Override
	public Bitmap screenshot(Rect rect){
		// The rect is in bitmap pixels, and the copy's size is right minus left by bottom minus
		// top; for example (10, 20, 110, 220) gives a 100 by 200 copy.
		return Bitmap.createBitmap(screen, rect.left, rect.top
				, rect.right - rect.left
				, rect.bottom - rect.top);
	}
	
	@Override
	public void clear() {
		frame.clear();
	}

	@Override
	public void drawPath(Position[] points, int color, int textSize) {
		frame.drawPath(Position.convert2Points(points, this), color, textSize);
	}

	@Override
	public void erasePath(Position[] points, int textSize) {
		frame.erasePath(Position.convert2Points(points, this), textSize);
	}

	@Override
	public void drawImage(Bitmap bmp, Area location) {
		frame.drawImage(bmp
				, new Rect(0, 0, bmp.getWidth(), bmp.getHeight())
				, location == null?null:new Rect(location.getX(this) - frame.getLeftInMap()
						, location.getY(this) - frame.getTopInMap()
						, location.getX(this) - frame.getLeftInMap() + location.getWidth(this)
						, location.getY(this) - frame.getTopInMap() + location.getHeight(this)));
	}

	@Override
	public void drawText(String text, Position location, int textSize, int color) {
		frame.drawText(text, location == null?0 : location.getX(this), location == null?0 : location.getY(this), textSize, color);
	}
	
	@Override
	public int getWidth(){
		return screen.getWidth();
	}
	
	@Override
	public int getHeight(){
		return screen.getHeight();
	}

	@Override
	public void destroy() {
		if(!screen.isRecycled())this.screen.recycle();
	}
	private Canvas canvas;
	private Bitmap screen;

}
