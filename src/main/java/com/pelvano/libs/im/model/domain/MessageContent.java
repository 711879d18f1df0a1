/*
 * Serializable payload for a trail or polygon command: a point array fixed at construction, plus
 * stroke width, width level, color and pen type strings.
 */
package com.pelvano.libs.im.model.domain;

import java.io.Serializable;

/**
 * 笔迹/多边形指令内容
 */
public class MessageContent implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Trail[] trail;
	// 粗细(占屏幕高度的比例)
	private String width;
	// 粗细等级 0..2
	private String widthType;
	// 颜色 RRGGBB
	private String color;
	// pencil 或 eraser
	private String type;

	/**
	 * Keeps the given array itself, not a copy; with no setter for trail, only the array's
	 * elements can change afterwards.
	 */
	public MessageContent(Trail[] trail)
	{
		this.trail = trail;
	}

	public Trail[] getTrail()
	{
		return trail;
	}

	public String getWidth()
	{
		return width;
	}

	public void setWidth(String width)
	{
		this.width = width;
	}

	public String getWidthType()
	{
		return widthType;
	}

	public void setWidthType(String widthType)
	{
		this.widthType = widthType;
	}

	public String getColor()
	{
		return color;
	}

	public void setColor(String color)
	{
		this.color = color;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
