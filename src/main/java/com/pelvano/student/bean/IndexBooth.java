/*
 * Holds the string values for one linked entry: an id, a title with description, an image, a link
 * type and URL, a location id, and a share image, title, URL and description. Every field starts
 * null and keeps exactly what its setter is given, with no parsing or checks, so linkType and the
 * ids stay text and callers compare them as strings.
 */
package com.pelvano.student.bean;

public class IndexBooth {
	private String tid;
	private String title;
	private String titleDesc;
	private String linkImage;
	/**
	 * The link type is kept as free text, and no set of accepted values is enforced here.
	 */
	private String linkType;
	private String linkUrl;
	private String locationId;
	private String shareImage;
	private String shareTitle;
	private String shareUrl;
	private String shareDesc;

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

	public void setTitleDesc(String titleDesc) {
		this.titleDesc = titleDesc;
	}

	public String getLinkImage() {
		return linkImage;
	}

	public void setLinkImage(String linkImage) {
		this.linkImage = linkImage;
	}

	public String getLinkType() {
		return linkType;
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

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}
}
