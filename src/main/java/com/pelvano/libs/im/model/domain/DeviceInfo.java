package com.pelvano.libs.im.model.domain;

/*
 * 用户设备信息提交实体；
 */
public class DeviceInfo
{
	// 设备类型
	private String deviceInfo;

	// 系统版本类型
	private String sysInfo;

	// 用户ID
	private String userId;

	// 应用版本
	private String appVersion;

	// 声网SDK版本
	private String agoraVersion;

	// QQ语音SDK版本
	private String qqvoiceVersion;

	/**
	 * @return the deviceInfo
	 */
	public String getDeviceInfo()
	{
		// Every field is null until its setter is called; none has a default.
		return deviceInfo;
	}

	/**
	 * @param deviceInfo
	 *            the deviceInfo to set
	 */
	public void setDeviceInfo(String deviceInfo)
	{
		// Setters store the value as given, without checks for null or empty.
		this.deviceInfo = deviceInfo;
	}

	/**
	 * @return the sysInfo
	 */
	public String getSysInfo()
	{
		return sysInfo;
	}

	/**
	 * @param sysInfo
	 *            the sysInfo to set
	 */
	public void setSysInfo(String sysInfo)
	{
		this.sysInfo = sysInfo;
	}

	/**
	 * @return the userId
	 */
	public String getUserId()
	{
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId)
	{
		// The field names equal ParamKeys strings such as DEVICE_INFO, SYS_INFO, USER_ID,
		// APP_VERSION, AGORA_VERSION and QQVOICE_VERSION, so keep both aligned when renaming.
		this.userId = userId;
	}

	/**
	 * @return the appVersion
	 */
	public String getAppVersion()
	{
		return appVersion;
	}

	/**
	 * @param appVersion
	 *            the appVersion to set
	 */
	public void setAppVersion(String appVersion)
	{
		this.appVersion = appVersion;
	}

	/**
	 * @return the agoraVersion
	 */
	public String getAgoraVersion()
	{
		return agoraVersion;
	}

	/**
	 * @param agoraVersion
	 *            the agoraVersion to set
	 */
	public void setAgoraVersion(String agoraVersion)
	{
		this.agoraVersion = agoraVersion;
	}

	/**
	 * @return the qqvoiceVersion
	 */
	public String getQqvoiceVersion()
	{
		return qqvoiceVersion;
	}

	/**
	 * @param qqvoiceVersion
	 *            the qqvoiceVersion to set
	 */
	public void setQqvoiceVersion(String qqvoiceVersion)
	{
		this.qqvoiceVersion = qqvoiceVersion;
	}
}
