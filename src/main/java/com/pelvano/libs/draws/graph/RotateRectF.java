/*
 * Holds an axis-aligned rectangle plus a rotation angle in degrees about its own center, and
 * answers hit tests as if the rectangle were turned by that angle. The left, top, right and bottom
 * fields always stay unrotated: the angle is only stored, and the corner getters rotate corners on
 * demand with GeometryUtil.rotatePoint. The containment tests work the other way round: they
 * rotate the query point or rectangle back by the angle and then run the plain RectF test. An
 * angle that is 0 after % 360 (within ±0.000005) takes the plain path directly.
 */
package com.pelvano.libs.draws.graph;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

/**
 * 封装后的矩形类
 */
public class RotateRectF extends RectF {

	/**
	 * Starts at -1; this class never reads or writes it.
	 */
	public int index = -1;
	/**
	 * 旋转的角度
	 */
	private float rotate = 0f;

	/**
	 * 创建RotateRectF空对象
	 */
	public RotateRectF() {
		super();
	}

	/**
	 * 创建RotateRectF对象
	 *
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public RotateRectF(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	/**
	 * 创建RotateRectF对象
	 *
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public RotateRectF(float left, float top, float right, float bottom, float rotate) {
		super(left, top, right, bottom);
		this.rotate = rotate;
	}

	/**
	 * 创建RotateRectF对象
	 *
	 * @param r
	 */
	public RotateRectF(Rect r) {
		super(r);
	}

	/**
	 * 创建RotateRectF对象
	 *
	 * @param r
	 */
	public RotateRectF(Rect r, float rotate) {
		super(r);
		this.rotate = rotate;
	}

	/**
	 * 创建RotateRectF对象
	 *
	 * @param r
	 */
	public RotateRectF(RectF r) {
		super(r);
	}

	/**
	 * 创建RotateRectF对象
	 * @param r
	 */
	public RotateRectF(RectF r, float rotate) {
		super(r);
		this.rotate = rotate;
	}

	/**
	 * 设置旋转的角度
	 *
	 * @param rotate 绕中心点旋转的角度
	 */
	public void setRotate(float rotate) {
		this.rotate = rotate;
	}

	/**
	 * 获取旋转的角度
	 *
	 * @return 返回绕中心点旋转的角度
	 */
	public float getRotate() {
		return this.rotate;
	}

	/**
	 * 判断该点是否在矩形区域中
	 *
	 * @param x
	 * @param y
	 * @return
	 */
	@Override
	public boolean contains(float x, float y) {
		// Java's % keeps the sign, so 720 gives 0 and the plain path, and -370 gives -10.
		float angle = rotate % 360;
		if (angle < 0.000005 && angle > -0.000005) {
			return super.contains(x, y);
		} else {
			Log.d("", "旋转前坐标X："+x+""+y);
			// 旋转前反向旋转该点到匹配矩形的坐标系中
			PointF point = GeometryUtil.rotatePoint(new PointF(x, y), getCenter(), -angle);
			Log.d("", "旋转后坐标："+point.toString()+""+angle);
			// 对比是否在未旋转的矩形中
			return super.contains(point.x, point.y);
		}
	}

	/**
	 * 判断该点是否在矩形区域中,直接判断，不考虑旋转
	 *
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean containsUnrotated(float x, float y) {
		return super.contains(x, y);
	}

	/**
	 * 判断点是否在该未旋转的矩形区域内
	 *
	 * @param point
	 * @return
	 */
	public boolean containsUnrotatedPoint(PointF point) {
		return super.contains(point.x, point.y);
	}

	/**
	 * 判断矩形是否在该未旋转的矩形区域内
	 *
	 * @param r
	 * @return
	 */
	public boolean containsUnrotatedRect(RectF r) {
		return super.contains(r);
	}

	/**
	 * 判断点是否在由旋转后的左上角与右下角组成的矩形内
	 *
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean containsRotatedPoint(float x, float y) {
		// Only two opposite corners are rotated, and they are used as left/top and right/bottom
		// without sorting. At 180 degrees they swap places, which gives left > right, and
		// RectF.contains returns false for such an inverted rect.
		PointF leftTop = GeometryUtil.rotatePoint(new PointF(left, top), getCenter(), rotate);
		PointF rightBottom = GeometryUtil.rotatePoint(new PointF(right, bottom), getCenter(), rotate);
		RotateRectF rectF = new RotateRectF(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y);
		Log.d("", "获取旋转后矩形的坐标2："+rectF.toString()+"|"+rectF.containsUnrotated(x, y));
		return rectF.containsUnrotated(x, y);
	}

	/**
	 * 获取该矩阵宽度的正值
	 */
	public float getAbsWidth() {
		// Math.abs keeps the width positive even when left > right.
		return Math.abs(right - left);
	}

	/**
	 * 获取该矩阵高度的正值
	 */
	public float getAbsHeight() {
		return Math.abs(bottom - top);
	}

	/**
	 * 获取中心坐标
	 *
	 * @return
	 */
	public PointF getCenter() {
		PointF point = new PointF();
		// Example: (0,0,10,20) gives center (5,10), the pivot every rotation here uses.
		point.x = left + getAbsWidth() / 2;
		point.y = top + getAbsHeight() / 2;
		return point;
	}

	/**
	 * 获取旋转后的左上角坐标
	 *
	 * @return
	 */
	public PointF getRotatedTopLeft() {
		// Builds a new point on each call from the current fields and angle. With y growing
		// downward, a positive angle looks clockwise on screen.
		PointF leftTop = GeometryUtil.rotatePoint(new PointF(left, top), getCenter(), rotate);
		return leftTop;
	}

	/**
	 * 获取旋转后的左下角坐标
	 *
	 * @return
	 */
	public PointF getRotatedBottomLeft() {
		PointF leftBottom = GeometryUtil.rotatePoint(new PointF(left, bottom), getCenter(), rotate);
		return leftBottom;
	}

	/**
	 * 获取旋转后的右上角坐标
	 *
	 * @return
	 */
	public PointF getRotatedTopRight() {
		PointF topRight = GeometryUtil.rotatePoint(new PointF(right, top), getCenter(), rotate);
		return topRight;
	}

	/**
	 * 获取旋转后的右下角坐标
	 *
	 * @return
	 */
	public PointF getRotatedBottomRight() {
		PointF rightBottom = GeometryUtil.rotatePoint(new PointF(right, bottom), getCenter(), rotate);
		return rightBottom;
	}

	/**
	 * 判断该矩形是否在该矩形区域中
	 *
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * @return
	 */
	@Override
	public boolean contains(float left, float top, float right, float bottom) {
		float angle = rotate % 360;
		if (angle < 0.000005 && angle > -0.000005) {
			return super.contains(left, top, right, bottom);
		} else {
			// 旋转前反向旋转该矩形到匹配矩形的坐标系中
			PointF leftTop = GeometryUtil.rotatePoint(new PointF(left, top), getCenter(), -angle);
			PointF rightBottom = GeometryUtil.rotatePoint(new PointF(right, bottom), getCenter(), -angle);
			PointF rightTop = GeometryUtil.rotatePoint(new PointF(right, top), getCenter(), -angle);
			PointF leftBottom = GeometryUtil.rotatePoint(new PointF(left, bottom), getCenter(), -angle);
			// 对比四个角围成的外接矩形是否在未旋转的矩形中
			RectF bounds = new RectF(leftTop.x, leftTop.y, leftTop.x, leftTop.y);
			bounds.union(rightBottom.x, rightBottom.y);
			bounds.union(rightTop.x, rightTop.y);
			bounds.union(leftBottom.x, leftBottom.y);
			return super.contains(bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
	}

	/**
	 * 判断该矩形是否在该矩形区域中
	 *
	 * @param r
	 * @return
	 */
	@Override
	public boolean contains(RectF r) {
		// Sends RectF arguments through the rotation-aware four-float overload instead of RectF's
		// own test.
		return contains(r.left, r.top, r.right, r.bottom);
	}
}
