/*
 * Shape-type keys kept as public static strings; they are not final, so any code can reassign
 * them.
 */
package com.pelvano.libs.draws.graph;

public class ShapeTypes {

	public static String  LINE            = "drawline";       //直线
	public static String  TRIANGLE        = "drawriangle";     //三角形
	public static String  RECT            = "drawrect";       //矩形
	public static String  ELLIPSE         = "drawellipse";   //椭圆
}
