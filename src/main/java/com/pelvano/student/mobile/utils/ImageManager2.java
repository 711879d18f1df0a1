package com.pelvano.student.mobile.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载
 */
public class ImageManager2 {
	private Context context;

	private ImageManager2(Context context) {
		this.context = context;
	}

	public static ImageManager2 from(Context context) {
		return new ImageManager2(context);
	}

	/**
	 * Loads url into the view at width x height px, showing defaultRes (0 for none) until it
	 * arrives (Glide also shows it when the load fails).
	 */
	public void displayImage(ImageView imageView, String url, int defaultRes, int width, int height) {
		Glide.with(context).load(url)
				.placeholder(defaultRes)
				.override(width, height)
				.into(imageView);
	}
}
