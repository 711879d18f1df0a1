/*
 * Serializable picture command payload: the image URL, the page index it belongs to, and its width
 * and height, each kept as a string behind a plain getter and setter.
 */
package com.pelvano.libs.im.model.domain;

import java.io.Serializable;

/**
 * 图片指令内容
 */
public class PictureEntity implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String url;
	private String pageIndex;
	/**
	 * Width and height stay strings as set; no numeric parsing or range check happens here.
	 */
	private String width;
	private String height;

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getPageIndex()
	{
		return pageIndex;
	}

	public void setPageIndex(String pageIndex)
	{
		this.pageIndex = pageIndex;
	}

	public String getWidth()
	{
		return width;
	}

	public void setWidth(String width)
	{
		this.width = width;
	}

	public String getHeight()
	{
		return height;
	}

	public void setHeight(String height)
	{
		this.height = height;
	}
}
