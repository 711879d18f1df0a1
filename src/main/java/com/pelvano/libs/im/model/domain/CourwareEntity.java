/*
 * Serializable courseware payload: an array of page image URLs, a page index kept as a string, and
 * a numeric document id.
 */
package com.pelvano.libs.im.model.domain;

import java.io.Serializable;

/**
 * 课件指令内容
 */
public class CourwareEntity implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String[] urls;
	private String pageIndex;
	private int docId;

	public String[] getUrls()
	{
		return urls;
	}

	/**
	 * The array reference itself is stored, so later changes to its elements by the caller show
	 * through getUrls.
	 */
	public void setUrls(String[] urls)
	{
		this.urls = urls;
	}

	public String getPageIndex()
	{
		return pageIndex;
	}

	public void setPageIndex(String pageIndex)
	{
		this.pageIndex = pageIndex;
	}

	public int getDocId()
	{
		return docId;
	}

	public void setDocId(int docId)
	{
		this.docId = docId;
	}
}
