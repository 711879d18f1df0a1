/*
 * A mutable point with float x and y. Both start at 0 until set.
 */
package com.pelvano.library.model.domain;

public class PointInfo {
	private float pointX;
	private float pointY;

	public float getPointX() {
		return pointX;
	}

	public void setPointX(float pointX) {
		this.pointX = pointX;
	}

	public float getPointY() {
		return pointY;
	}

	public void setPointY(float pointY) {
		this.pointY = pointY;
	}
}
