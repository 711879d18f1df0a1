/*
 * Holds up to thirteen text pieces of one content item, each set and read on its own with no logic
 * tying them together.
 */
package com.pelvano.libs.business.models;

public class ContentText {
	/**
	 * All thirteen fields start null. No setter trims, checks or copies its argument, so a getter
	 * returns exactly the string last passed in, null included, and setting one field never
	 * changes another.
	 */
	private String titleText;
	private String subtitle;
	private String description;
	private String remark;
	private String author;
	private String source;
	private String category;
	private String tagLine;
	private String extra;
	private String detail;
	private String note;
	private String footer;
	private String header;

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTagLine() {
		return tagLine;
	}

	public void setTagLine(String tagLine) {
		this.tagLine = tagLine;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
