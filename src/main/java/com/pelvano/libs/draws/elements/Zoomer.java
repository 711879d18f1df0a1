/*
 * Records an eraser drag the same way the pen records a stroke, but shows no local preview. apply
 * turns the pixel trail into layer-relative DrawPoints, sends an EraserShape with the current
 * size, asks the board to redraw and clears the trail. attach must come before apply, because
 * without a room the drag is dropped.
 */
package com.pelvano.libs.draws.elements;

import android.graphics.Point;

import com.pelvano.libs.draws.DrawBoard;
import com.pelvano.libs.draws.PaintSurface;
import com.pelvano.libs.draws.shape.DrawPoint;
import com.pelvano.libs.draws.shape.EraserShape;
import com.pelvano.libs.draws.tool.DrawTool;
import com.pelvano.libs.rooms.RoomManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 橡皮擦工具：记录擦除轨迹，抬笔时生成擦除动作并广播
 *
 */
public class Zoomer extends DrawTool {

	private RoomManager room;
	/**
	 * Sent as the EraserShape width.
	 */
	private int size = 20;   //橡皮大小
	private final List<Point> points = new ArrayList<Point>();

	public void attach(RoomManager room) {
		this.room = room;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public void onStart(double x, double y) {
		points.clear();
		points.add(new Point((int) x, (int) y));
	}

	@Override
	protected void onMove(double x, double y) {
		points.add(new Point((int) x, (int) y));
	}

	@Override
	public void draw(PaintSurface surface) {
	}

	@Override
	protected void apply() {
		// A drag with fewer than two points, or with no room or board, is discarded.
		if (points.size() > 1 && room != null && room.getBoard() != null) {
			DrawBoard board = room.getBoard();
			DrawPoint[] trail = new DrawPoint[points.size()];
			for (int i = 0; i < trail.length; i++) {
				trail[i] = new DrawPoint(points.get(i).x, points.get(i).y, board.getTouchLayer(), board.getLayers()[1]);
			}
			room.getCurrentBoard().broadcastDraw(new EraserShape(trail, size));
			board.redraw(false);
		}
		// Cleared whether or not anything was sent, so the next drag starts fresh.
		points.clear();
	}

	@Override
	protected void reset() {
		points.clear();
	}
}
