/*
 * Serializable page command payload with one read-only page string.
 */
package com.pelvano.libs.im.model.domain;

import java.io.Serializable;

/**
 * 页面指令内容(页序号，从0开始)
 */
public class PageEntity implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String page;

	public String getPage()
	{
		return page;
	}
}
