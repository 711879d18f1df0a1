/*
 * Shows a pointer dot where the finger is: onStart and onMove replace the single current point,
 * and draw paints a dot there. apply sends that position to the room as a CursorShape. Only reset
 * clears the point, so after apply the dot stays until reset is called.
 */
package com.pelvano.libs.draws.elements;

import android.graphics.Color;
import android.graphics.Point;

import com.pelvano.libs.draws.DrawBoard;
import com.pelvano.libs.draws.PaintSurface;
import com.pelvano.libs.draws.shape.CursorShape;
import com.pelvano.libs.draws.shape.DrawPoint;
import com.pelvano.libs.draws.tool.DrawTool;
import com.pelvano.libs.rooms.RoomManager;

/**
 * 教鞭(激光笔)：在触摸点画一个圆点，抬笔时广播该位置
 *
 */
public class ToolSettings extends DrawTool {

	private RoomManager room;
	/**
	 * Color and width shape only the local dot. CursorShape draws in its own fixed red at size 10
	 * on every receiver.
	 */
	private int color = Color.RED;
	private int width = 10;
	private Point point;   //当前教鞭位置(像素)

	public void attach(RoomManager room) {
		this.room = room;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public void onStart(double x, double y) {
		// Each call replaces the point rather than adding a trail, so only the latest position is
		// kept.
		point = new Point((int) x, (int) y);
	}

	@Override
	protected void onMove(double x, double y) {
		point = new Point((int) x, (int) y);
	}

	@Override
	public void draw(PaintSurface surface) {
		if (point != null) {
			surface.drawDot(new Point[]{point}, color, width);
		}
	}

	@Override
	protected void apply() {
		// Without a point, room or board nothing is sent. Unlike the pen tool, no redraw is asked
		// for here.
		if (point != null && room != null && room.getBoard() != null) {
			DrawBoard board = room.getBoard();
			// Converts the pixel point into fractions of layer 1, as the pen and eraser do.
			DrawPoint p = new DrawPoint(point.x, point.y, board.getTouchLayer(), board.getLayers()[1]);
			room.getCurrentBoard().broadcastDraw(new CursorShape(new DrawPoint[]{p}));
		}
	}

	@Override
	protected void reset() {
		point = null;
	}
}
