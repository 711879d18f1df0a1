/*
 * One eraser point in pixels; DisposeList.getDetails fills both coordinates after scaling them by
 * the screen size.
 */
package com.pelvano.library.model.domain;

public class EraserInfo {
	float eraserX;// 橡皮的X坐标
	float eraserY;//橡皮的Y坐标


	public float getEraserX() {
		return eraserX;
	}
	public void setEraserX(float eraserX) {
		this.eraserX = eraserX;
	}
	public float getEraserY() {
		return eraserY;
	}
	public void setEraserY(float eraserY) {
		this.eraserY = eraserY;
	}
}
