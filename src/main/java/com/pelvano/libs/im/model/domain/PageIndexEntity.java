/*
 * Serializable undo/redo payload carrying one page index string through a getter and setter,
 * unparsed.
 */
package com.pelvano.libs.im.model.domain;

import java.io.Serializable;

/**
 * 撤销/重做指令内容(页序号，从0开始)
 */
public class PageIndexEntity implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String pageIndex;

	public String getPageIndex()
	{
		return pageIndex;
	}

	public void setPageIndex(String pageIndex)
	{
		this.pageIndex = pageIndex;
	}
}
