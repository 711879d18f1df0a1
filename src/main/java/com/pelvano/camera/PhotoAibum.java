package com.pelvano.camera;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册(媒体库的一个图片文件夹): 名字、封面图片id、张数、最后一张的路径和全部图片
 */
public class PhotoAibum implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private int bitmap;
	private String count;
	private String path;
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBitmap() {
		return bitmap;
	}

	public void setBitmap(int bitmap) {
		this.bitmap = bitmap;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<PhotoItem> getBitList() {
		return bitList;
	}
}
