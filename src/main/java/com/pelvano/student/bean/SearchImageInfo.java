/*
 * Holds one subject tab: its id, the image shown normally, the image shown when selected, and the
 * subject name. Both images are plain strings, so the caller picks which one to load from the
 * tab's own state.
 */
package com.pelvano.student.bean;

public class SearchImageInfo {
	private String id;
	private String norImage;
	private String selectImage;
	private String subjectName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNorImage() {
		return norImage;
	}

	public void setNorImage(String norImage) {
		this.norImage = norImage;
	}

	public String getSelectImage() {
		return selectImage;
	}

	public void setSelectImage(String selectImage) {
		this.selectImage = selectImage;
	}

	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
