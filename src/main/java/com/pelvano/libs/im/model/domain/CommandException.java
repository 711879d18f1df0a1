/*
 * Serializable report of a failed command holding detail, type and error text; error has only a
 * setter in this class.
 */
package com.pelvano.libs.im.model.domain;

import java.io.Serializable;

/**
 * 上报的指令异常
 */
public class CommandException implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String detail;
	private String type;
	private String error;

	public String getDetail()
	{
		return detail;
	}

	public void setDetail(String detail)
	{
		this.detail = detail;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setError(String error)
	{
		this.error = error;
	}
}
