package com.pelvano.camera;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册: a folder of photos, with its name, cover image id, photo count, photos and a path.
 * Serializable, as it travels in an Intent.
 */
public class PhotoAibum implements Serializable {

	private String name;
	private int bitmap;
	private String count;
	private String path;
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public PhotoAibum() {
	}

	public void setName(String name) {
		this.name = name;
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

	public List<PhotoItem> getBitList() {
		return bitList;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
