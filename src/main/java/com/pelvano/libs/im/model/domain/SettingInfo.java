/*
 * Holds device settings (camera, microphone, network type, volume and a hide-app flag) as numeric
 * strings. Each getter returns the stored value only when Integer.valueOf accepts it, and
 * otherwise falls back to "1", or to "0" for the hide-app flag. The setters store raw strings
 * without any check.
 */
package com.pelvano.libs.im.model.domain;

public class SettingInfo
{
	// 声音，摄像头，麦克风，网络
	private String camera = "1";
	private String microphone = "1";
	private String networktype = "1";

	private String volume = "1";
	
	private String  ishideapp = "0";

	/**
	 * The booleans become "1" or "0"; type and volume are stored as given and are only checked
	 * when read back.
	 */
	public void setParam(boolean isCamera, boolean isMicrophone, String type, String volume)
	{

		camera = isCamera ? "1" : "0";
		microphone = isMicrophone ? "1" : "0";
		this.volume = volume;
		networktype = type;
	}

	/**
	 * @return the volume
	 */
	public String getVolume()
	{
		String postMethod = "1";

		try
		{
			// The value is parsed only as a test. For example, "80" is returned as it is, while
			// null or "loud" throws NumberFormatException and gives "1".
			Integer.valueOf(volume);
		}
		catch (NumberFormatException e)
		{
			return postMethod;
		}
		postMethod = volume;
		return postMethod;
	}

	/**
	 * @param volume
	 *            the volume to set
	 */
	public void setVolume(String volume)
	{
		this.volume = volume;
	}

	/**
	 * @return the camera
	 */
	public String getCamera()
	{
		String postMethod = "1";

		try
		{
			Integer.valueOf(camera);
		}
		catch (NumberFormatException e)
		{
			return postMethod;
		}
		postMethod = camera;
		return postMethod;
	}

	/**
	 * @param camera
	 *            the camera to set
	 */
	public void setCamera(String camera)
	{
		this.camera = camera;
	}

	/**
	 * @return the microphone
	 */
	public String getMicrophone()
	{
		String postMethod = "1";

		try
		{
			Integer.valueOf(microphone);
		}
		catch (NumberFormatException e)
		{
			return postMethod;
		}
		postMethod = microphone;
		return postMethod;
	}

	/**
	 * @param microphone
	 *            the microphone to set
	 */
	public void setMicrophone(String microphone)
	{
		this.microphone = microphone;
	}

	/**
	 * @return the networktype
	 */
	public String getNetworktype()
	{
		String postMethod = "1";

		try
		{
			Integer.valueOf(networktype);
		}
		catch (NumberFormatException e)
		{
			return postMethod;
		}
		postMethod = networktype;
		return postMethod;
	}

	/**
	 * @param networktype
	 *            the networktype to set
	 */
	public void setNetworktype(String networktype)
	{
		this.networktype = networktype;
	}

	/**
	 * @return the ishideapp
	 */
	public String getIshideapp()
	{
		// Unlike the other getters, this one falls back to "0".
		String postMethod = "0";

		try
		{
			Integer.valueOf(ishideapp);
		}
		catch (NumberFormatException e)
		{
			return postMethod;
		}
		postMethod = ishideapp;
		return postMethod;
	}

	/**
	 * @param ishideapp the ishideapp to set
	 */
	public void setIshideapp(String ishideapp)
	{
		this.ishideapp = ishideapp;
	}

	@Override
	public String toString()
	{

		// Built from the getters, so values that fail to parse show as their defaults; the
		// hide-app flag is not included.
		return "camera = " + getCamera() + " mic = " + getMicrophone() + " network = " + getNetworktype() + " volume = " + getVolume();
	}
}
