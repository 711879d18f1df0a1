/*
 * Records one pen stroke: onStart starts a fresh pixel list, onMove appends to it, and draw
 * previews it on the local surface. apply turns the pixels into layer-relative DrawPoints, sends
 * them to the room as a PenShape, asks the board to redraw and empties the list. attach must come
 * before apply, because without a room the stroke is dropped.
 */
package com.pelvano.libs.draws.elements;

import android.graphics.Color;
import android.graphics.Point;

import com.pelvano.libs.draws.DrawBoard;
import com.pelvano.libs.draws.PaintSurface;
import com.pelvano.libs.draws.shape.DrawPoint;
import com.pelvano.libs.draws.shape.PenShape;
import com.pelvano.libs.draws.tool.DrawTool;
import com.pelvano.libs.rooms.RoomManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 画笔工具：记录一笔的轨迹，抬笔时生成笔迹并广播
 *
 */
public class PenSettings extends DrawTool {

	private RoomManager room;
	/**
	 * Used both for the local preview and in the PenShape that is broadcast.
	 */
	private int strokeWidth = 2;
	private int color = Color.BLUE;   //画笔颜色
	/**
	 * Pixel points of the stroke in progress. It is emptied at the start of a stroke, after apply
	 * and on reset.
	 */
	private final List<Point> points = new ArrayList<Point>();

	public void attach(RoomManager room) {
		this.room = room;
	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}

	/** 设置画笔颜色(ARGB) */
	public void setAlpha(int color) {
		this.color = color;
	}

	/**
	 * Returns the whole color value, not just its alpha part.
	 */
	public int getAlpha() {
		return color;
	}

	@Override
	public void onStart(double x, double y) {
		// Clears any points left from a stroke that was never applied, so strokes do not join.
		points.clear();
		// The cast drops fractions, for example x 12.9 becomes 12.
		points.add(new Point((int) x, (int) y));
	}

	@Override
	protected void onMove(double x, double y) {
		points.add(new Point((int) x, (int) y));
	}

	@Override
	public void draw(PaintSurface surface) {
		// A single point, such as a tap, draws no preview.
		if (points.size() > 1) {
			surface.drawCurve(points.toArray(new Point[points.size()]), color, strokeWidth);
		}
	}

	@Override
	protected void apply() {
		// A one-point stroke, a missing room or a missing board sends nothing. The points are
		// still cleared below.
		if (points.size() > 1 && room != null && room.getBoard() != null) {
			DrawBoard board = room.getBoard();
			DrawPoint[] trail = new DrawPoint[points.size()];
			for (int i = 0; i < trail.length; i++) {
				// Each pixel is made relative to the touch layer's offset and divided by the size
				// of layer 1, which turns it into a 0..1 fraction.
				trail[i] = new DrawPoint(points.get(i).x, points.get(i).y, board.getTouchLayer(), board.getLayers()[1]);
			}
			// Sends through room.getCurrentBoard(), while the conversion above used
			// room.getBoard().
			room.getCurrentBoard().broadcastDraw(new PenShape(trail, color, strokeWidth));
			board.redraw(false);
		}
		// Clears the points on every path, so the next stroke starts empty.
		points.clear();
	}

	@Override
	protected void reset() {
		points.clear();
	}
}
