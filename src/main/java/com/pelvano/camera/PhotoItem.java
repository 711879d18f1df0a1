package com.pelvano.camera;

import java.io.Serializable;

/**
 * 相册里的一张图片: 媒体库里的图片id和文件路径
 */
public class PhotoItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int photoID;
	private String path;

	public PhotoItem(int photoID, String path) {
		this.photoID = photoID;
		this.path = path;
	}

	public int getPhotoID() {
		return photoID;
	}

	public String getPath() {
		return path;
	}
}
