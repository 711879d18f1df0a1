/*
 * Base class for touch tools. touchDown counts presses and forwards the coordinates to onMove,
 * touchUp calls apply, and cancel clears the count and calls the subclass reset.
 */
package com.pelvano.libs.draws.tool;

import com.pelvano.libs.android.EventSlot;
import com.pelvano.libs.draws.PaintSurface;

/**
 * 绘制模块控制器，完成绘制和上屏的逻辑控制(可以理解为根据不同形状获取不同对象实例，并完成该对象的绘制以及上屏)
 *
 */
public abstract class DrawTool {

	public final static int IDLE     = 0;    //空闲
	public final static EventSlot<Object> bus = new EventSlot<>();

	private int         pressCount = IDLE;

	public final void cancel() {
		pressCount = IDLE;
		reset();
	}

	public final void touchDown(double x, double y) {
		++pressCount;
		onMove(x, y);
	}

	public final void touchUp() {

		// pressCount starts at IDLE and only increases or returns to it, so apply runs unless the
		// counter overflows into negatives.
		if(pressCount >= IDLE) apply();
		  else bus.fire(this, null);
	}

	public abstract void onStart(double x, double y);

	public abstract void draw(PaintSurface surface);
	protected abstract void apply();
	protected abstract void onMove(double x, double y);
	protected abstract void reset();
}
