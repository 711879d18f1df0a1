/*
 * Serializable payload of an ellipse drawing command: the bounding rectangle's x, y, width and
 * height, a rotation angle, a stroke color and a stroke width.
 */
package com.pelvano.libs.im.model.domain;

import java.io.Serializable;

/**
 * 椭圆指令内容
 */
public class EllipseEntity implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * All geometry is carried as strings exactly as set; nothing in this class parses,
	 * range-checks or normalizes them, so callers convert before drawing.
	 */
	private String rectX;
	private String rectY;
	private String rectWidth;
	private String rectHeight;
	private String angle;
	private String color;
	private String width;

	public String getRectX()
	{
		return rectX;
	}

	public void setRectX(String rectX)
	{
		this.rectX = rectX;
	}

	public String getRectY()
	{
		return rectY;
	}

	public void setRectY(String rectY)
	{
		this.rectY = rectY;
	}

	public String getRectWidth()
	{
		return rectWidth;
	}

	public void setRectWidth(String rectWidth)
	{
		this.rectWidth = rectWidth;
	}

	public String getRectHeight()
	{
		return rectHeight;
	}

	public void setRectHeight(String rectHeight)
	{
		this.rectHeight = rectHeight;
	}

	public String getAngle()
	{
		return angle;
	}

	public void setAngle(String angle)
	{
		this.angle = angle;
	}

	public String getColor()
	{
		return color;
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	public String getWidth()
	{
		return width;
	}

	public void setWidth(String width)
	{
		this.width = width;
	}
}
