/*
 * Serializable zoom command payload with read-only offset x, offset y and zoom rate strings; the
 * class offers no setters.
 */
package com.pelvano.libs.im.model.domain;

import java.io.Serializable;

/**
 * 缩放指令内容
 */
public class ZoomInOutEntity implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String offsetX;
	private String offsetY;
	private String zoomRate;

	public String getOffsetX()
	{
		return offsetX;
	}

	public String getOffsetY()
	{
		return offsetY;
	}

	public String getZoomRate()
	{
		return zoomRate;
	}
}
