/*
 * Holds one activity entry: a title, an image, and a link given by type, URL and location id.
 * linkType and locationId have setters but no getters in this class, so they cannot be read back
 * through it.
 */
package com.pelvano.student.bean;

public class Active {
	private String tid;
	private String title;
	private String linkImage;
	private String linkType;
	private String linkUrl;
	private String locationId;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkImage() {
		return linkImage;
	}

	public void setLinkImage(String linkImage) {
		this.linkImage = linkImage;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
}
