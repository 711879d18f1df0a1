/*
 * Holds one recommended item: a numeric tid, a title, image and web URLs, a URL type, content and
 * a lable.
 */
package com.pelvano.student.bean;

public class Recommend {
	/**
	 * An int, unlike the string ids in the other beans, so it reads 0 rather than null when never
	 * set.
	 */
	private int tid;
	private String title;
	private String imageUrl;
	private String webUrl;
	private String urlType;
	private String content;
	/**
	 * content and lable have only getters in this class, so they read null unless their fields are
	 * written some other way.
	 */
	private String lable;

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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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

	public String getContent() {
		return content;
	}

	public String getLable() {
		return lable;
	}
}
