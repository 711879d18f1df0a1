/*
 * Holds a width and height that only getters expose. Both read 0 until the private fields are
 * assigned.
 */
package com.pelvano.libs.business.models;

public class Size {
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
