/*
 * Holds one recommended live lesson: its query id, lesson name and type, image, price, paid count
 * and link URL. Price and payCount are stored as strings exactly as set, so any sum or formatting
 * needs the caller to parse them first, and unset fields read back as null.
 */
package com.pelvano.student.bean;

public class LiveRecommend {
	private String queryId;
	private String lessonName;
	private String lessonType;
	private String img;
	private String price;
	private String payCount;
	private String linkUrl;

	public void setQueryId(String queryId) {
		this.queryId = queryId;
	}

	public String getLessonName() {
		return lessonName;
	}

	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}

	public void setLessonType(String lessonType) {
		this.lessonType = lessonType;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPayCount() {
		return payCount;
	}

	public void setPayCount(String payCount) {
		this.payCount = payCount;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
