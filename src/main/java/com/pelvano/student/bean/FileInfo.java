/*
 * Describes one file for display: its name, suffix, the URL of the image that shows it, a page
 * number and a list of strings. It is Serializable so it can travel as the "fileInfo" extra
 * SaveHWImageActivity reads; that screen loads showImageUrl and names the saved copy after the
 * last segment of fileName.
 */
package com.pelvano.student.bean;

import java.io.Serializable;
import java.util.List;

public class FileInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fileName;
	private String suffix;
	private String showImageUrl;
	private int pageNum;
	/**
	 * Serialization succeeds only if the List assigned here is itself serializable at run time;
	 * otherwise writing the object throws NotSerializableException.
	 */
	private List<String> mList;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getShowImageUrl() {
		return showImageUrl;
	}

	public void setShowImageUrl(String showImageUrl) {
		this.showImageUrl = showImageUrl;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public List<String> getmList() {
		return mList;
	}

	public void setmList(List<String> mList) {
		this.mList = mList;
	}
}
