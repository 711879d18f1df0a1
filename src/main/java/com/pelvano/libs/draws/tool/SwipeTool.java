/*
 * Turns a drag into a page change. onStart and onMove record the first and latest touch points,
 * and apply compares them. setCanvas must be called before apply.
 */
package com.pelvano.libs.draws.tool;

import android.graphics.Point;

import com.pelvano.libs.draws.PaintSurface;
import com.pelvano.libs.rooms.RoomManager;

/**
 * 快速滑动控制器，用于完成页面切换
 *
 */
public class SwipeTool extends DrawTool {

	private Point        startPoint;
	private Point        endPoint;
	private RoomManager   canvas;   //房间管理器

	public void setCanvas(RoomManager canvas) {
		this.canvas = canvas;
	}

	@Override
	protected void reset() {
		startPoint = null;
		endPoint = null;
	}

	@Override
	public void onStart(double x, double y) {
		startPoint = new Point((int) x, (int) y);
	}

	@Override
	protected void onMove(double x, double y) {

		endPoint = new Point((int) x, (int) y);
	}

	@Override
	public void draw(PaintSurface surface) {

	}

	@Override
	protected void apply() {

		if(startPoint != null && endPoint != null) {

			int xDistance = endPoint.x - startPoint.x;
			int yDistance = endPoint.y - startPoint.y;

			// The larger axis decides, and a tie goes to the vertical branch. A positive delta
			// (right or down) goes back a page; anything else, zero included, goes forward.
			// Example: (100,100)→(300,150) gives dx 200 > dy 50, so previousPage.
			if(Math.abs(xDistance) > Math.abs(yDistance)) {

				if(xDistance > 0) canvas.previousPage();
				 else canvas.nextPage();
			}
			else {

				if(yDistance > 0) canvas.previousPage();
				 else canvas.nextPage();
			}
		}
	}
}
