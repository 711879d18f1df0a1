package com.pelvano.camera;

import java.io.Serializable;

/**
 * 相册中的一张照片: its MediaStore image id and file path.
 */
public class PhotoItem implements Serializable {

	private int imageId;
	private String path;

	public PhotoItem(int imageId, String path) {
		this.imageId = imageId;
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
