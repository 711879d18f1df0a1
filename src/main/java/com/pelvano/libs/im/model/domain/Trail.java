/*
 * Serializable single point of a stroke, with x and y kept as strings behind plain getters and
 * setters.
 */
package com.pelvano.libs.im.model.domain;

import java.io.Serializable;

/**
 * 笔迹上的一个点(归一化坐标，6位小数)
 */
public class Trail implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String x;
	private String y;

	public String getX()
	{
		return x;
	}

	public void setX(String x)
	{
		this.x = x;
	}

	public String getY()
	{
		return y;
	}

	public void setY(String y)
	{
		this.y = y;
	}
}
