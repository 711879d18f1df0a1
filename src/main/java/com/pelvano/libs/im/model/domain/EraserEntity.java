/*
 * Holds two eraser size constants, the big one twice the small.
 */
package com.pelvano.libs.im.model.domain;

/**
 * 橡皮大小
 */
public class EraserEntity
{
	public static final int BigEraser = 40;
	public static final int SmallEraser = 20;
}
