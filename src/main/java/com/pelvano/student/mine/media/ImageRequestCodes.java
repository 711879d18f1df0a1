/*
 * Supplies the request codes for getting an image and two helpers that start the camera or the
 * gallery for a result. The *_REQUEST names are aliases with the same values, so a result handler
 * can match on either name.
 */
package com.pelvano.student.mine.media;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 选图片的请求码, 以及打开相机、相册的方法.
 * 相机不指定输出文件, 照片以"data"(Bitmap)返回; 相册返回所选图片的Uri.
 */
public class ImageRequestCodes {

	/**
	 * The codes run in sequence from 0x0a01 to 0x0a04, that is 2561 to 2564, so each request stays
	 * distinct.
	 */
	public static final int CAMERA = 0x0a01;
	public static final int GALLERY = 0x0a02;
	public static final int FILE = 0x0a03;
	public static final int CROP = 0x0a04;

	public static final int CAMERA_REQUEST = CAMERA;
	public static final int GALLERY_REQUEST = GALLERY;
	public static final int CROP_REQUEST = CROP;

	public static void openCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		activity.startActivityForResult(intent, CAMERA);
	}

	public static void openGallery(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, GALLERY);
	}
}
