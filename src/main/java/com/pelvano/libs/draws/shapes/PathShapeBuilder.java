/*
 * Collects the touch points of a freehand stroke and previews them on a frame as a path in the
 * chosen color and size. On build it converts the points into positions against the touch layer
 * and the second canvas layer, then splits them into PathShape pieces.
 */
package com.pelvano.libs.draws.shapes;

import android.annotation.SuppressLint;
import android.graphics.Point;

import com.pelvano.libs.draws.IFrame;

import java.util.ArrayList;
import java.util.Arrays;

public class PathShapeBuilder extends BaseShapeBuilder {

	private int color;
	private int fontSize;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	private final ArrayList<Point> points = new ArrayList<Point>();

	@Override
	protected void innerReset() {
		points.clear();
	}

	@Override
	public void startMove(double x, double y) {
		points.add(new Point((int) x, (int) y));
	}

	@Override
	protected void moving(double x, double y) {
		points.add(new Point((int) x, (int) y));
	}

	@Override
	public void drawFrame(IFrame frame) {
		frame.drawPath(points.toArray(new Point[0]), color, this.getFontSize());
	}

	@SuppressLint("NewApi") @Override
	protected BaseShape[] buildShapes() {
		Position[] temp = Position.convertFromPoints(points.toArray(new Point[0]), this.getRoom().getCanvas().getTouchLayer(), this.getRoom().getCanvas().getLayers()[1]);
		// A piece starts every 35 points, so 80 points give ceil(80 / 35) = 3 pieces.
		PathShape[] result = new PathShape[(int) Math.ceil(temp.length / 35.0)];
		for (int i = 0, j = 0; i < temp.length; i+=35,j++) {
			// Each piece takes up to 37 points, two more than the step, so neighbouring pieces
			// overlap and their lines join; with 80 points the ranges are 0–37, 35–72 and 70–80.
			Position[] t = Arrays.copyOfRange(temp, i, i + 37 > temp.length?temp.length:i + 37); // 有重合，用于连线
			result[j] = new PathShape(t, this.getColor(), this.getFontSize());
		}
		return result;
	}
}
