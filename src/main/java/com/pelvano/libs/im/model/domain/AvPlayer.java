/*
 * Serializable bean for an audio/video control command: the media URL and type, file name, control
 * type and start time. All are kept as strings and pass through plain getter and setter pairs with
 * no parsing or validation.
 */
package com.pelvano.libs.im.model.domain;

import java.io.Serializable;

/**
 * 音视频播放状态(控制指令内容)
 */
public class AvPlayer implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String avUrl;
	private String avType;
	private String fileName;
	private String controlType;
	/**
	 * Kept as the string it was set to; nothing here converts it to a time value.
	 */
	private String startTime;

	public String getAvUrl()
	{
		return avUrl;
	}

	public void setAvUrl(String avUrl)
	{
		this.avUrl = avUrl;
	}

	public String getAvType()
	{
		return avType;
	}

	public void setAvType(String avType)
	{
		this.avType = avType;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getControlType()
	{
		return controlType;
	}

	public void setControlType(String controlType)
	{
		this.controlType = controlType;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}
}
