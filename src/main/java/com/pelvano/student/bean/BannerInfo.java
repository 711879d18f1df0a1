/*
 * Holds one banner: a numeric tid, a title, an image address, and a web URL with its urlType, each
 * reached through a plain getter and setter.
 */
package com.pelvano.student.bean;

public class BannerInfo {
	/**
	 * The id is an int here, while Active and HeadLines keep tid as a String.
	 */
	private int tid;
	private String title;
	private String imageAddress;
	private String webUrl;
	private String urlType;

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageAddress() {
		return imageAddress;
	}

	public void setImageAddress(String imageAddress) {
		this.imageAddress = imageAddress;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getUrlType() {
		return urlType;
	}

	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}
}
