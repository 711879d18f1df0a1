package com.pelvano.libs.draws.graph;

import android.graphics.PointF;

/**
 * 计算角度、坐标点的类
 *
 */
public class GeometryUtil {

	/**
	 * 将某一点旋转设置的角度
	 *
	 * @param point  被旋转的点
	 * @param center 绕着哪个点旋转
	 * @param angle  旋转的角度
	 * @return
	 */
	public static PointF rotatePoint(PointF point, PointF center, float angle) {
		PointF r = new PointF();
		if (point != null && center != null) {
			double a = Math.toRadians(angle);
			r.x = (float) ((point.x - center.x) * Math.cos(a) - (point.y - center.y) * Math.sin(a) + center.x);
			r.y = (float) ((point.x - center.x) * Math.sin(a) + (point.y - center.y) * Math.cos(a) + center.y);
		}

		return r;
	}

	/**
	 * 计算两点连线的角度
	 *
	 * @param startX 起点X坐标
	 * @param startY 起点Y坐标
	 * @param endX 终点X坐标
	 * @param endY 终点Y坐标
	 * @return
	 */
	public static float angleBetween(float startX, float startY, float endX, float endY) {
		return (float) Math.toDegrees(Math.atan2(startY - endY, startX - endX));
	}
}
