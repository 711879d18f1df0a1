/*
 * Sets up a shared image loader and groups the device's camera photos into albums. loadAlbums
 * queries external MediaStore images, keeps only rows whose bucket display name is exactly
 * "Camera", and merges them by bucket id into PhotoAibum objects that carry a running count, an
 * item list, a cover id and a path. initImageLoader initializes the library singleton that
 * imageLoader refers to, and display calls are meant to take displayOptions and an
 * AnimateFirstDisplayListener. getParentFolderName works only on the path string and never touches
 * the file system.
 */
package com.pelvano.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvano.libs.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlbumUtils {

    /**
     * Column order matters: loadAlbums reads positions 3, 4 and 5 as the image id, bucket id and
     * bucket name, so reordering this array changes what those reads return.
     */
    private static final String[] projection = { MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_ID,  MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME  };

	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by every display call that passes it: it shows stub, empty and error drawables, draws
	 * corners with radius 20, and caches results in memory and on disk.
	 */
	public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error)
			.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(20)).cacheInMemory(true).cacheOnDisk(true)
			.build();


	/**
	 * 初始化图片加载器
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// LIFO order loads the most recently requested image first, which suits fast scrolling.
		// The LRU memory cache holds 2*1024*1024 bytes (2 MiB) with one size per URI. The disk
		// cache is capped at 52428800 bytes and 100 files, and its file names are MD5 hashes of
		// the URI.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(4)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache(2*1024*1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(52428800)
				.diskCacheFileCount(100)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(configuration);
	}

	public static List<PhotoAibum> loadAlbums(Context context) {
		List<PhotoAibum> aibums = new ArrayList<PhotoAibum>();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = MediaStore.Images.Media.query(
				contentResolver,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection);
		Map<String, PhotoAibum> bucket = new HashMap<String, PhotoAibum>();
		PhotoAibum photoAibum = null;

		// The path is looked up by column name, while the other three fields are read by position
		// from the projection.
		while(cursor.moveToNext()) {
			String photoName = cursor.getString(cursor.getColumnIndex(
			MediaStore.Images.Media.DATA));
			String photoId = cursor.getString(3);
			String folderId = cursor.getString(4);
			String folderName = cursor.getString(5);

			// The match is case-sensitive, so rows from any other folder never reach the map.
			// Several buckets named "Camera" with different ids still become separate albums.
			if(!("Camera".equals(folderName))){
				continue;
			}

			// The first row of a bucket creates its album with count "1", and that row's id
			// becomes the cover. Each later row adds one to the string count, so three rows give
			// "1", "2" and then "3".
			if(!bucket.containsKey(folderId)){
				photoAibum = new PhotoAibum();
				photoAibum.setName(folderName);
				photoAibum.setBitmap(Integer.parseInt(photoId));
				photoAibum.setCount("1");
				photoAibum.getBitList().add(new PhotoItem(Integer.valueOf(photoId),photoName));
				bucket.put(folderId, photoAibum);
				// The path is overwritten on every row, so it ends up holding the last matching
				// row in cursor order.
				photoAibum.setPath(photoName);
			}else{
				photoAibum = bucket.get(folderId);
				photoAibum.setCount(String.valueOf(Integer.parseInt(photoAibum.getCount())+1));
				photoAibum.getBitList().add(new PhotoItem(Integer.valueOf(photoId),photoName));
				photoAibum.setPath(photoName);
			}
		}
		cursor.close();
		// HashMap iteration order is unspecified, so callers must not rely on album order.
		aibums.addAll(bucket.values());
		return aibums;
	}

	/**
	 * Example: "/sdcard/DCIM/Camera/a.jpg" gives tempPath "/sdcard/DCIM/Camera" and then returns
	 * "Camera". A path with a single leading slash, such as "/a.jpg", returns "".
	 */
	public static String getParentFolderName(String path) {
		String tempPath = path.substring(0, path.lastIndexOf('/'));
		return tempPath.substring(tempPath.lastIndexOf('/') + 1, tempPath.length());
	}

 	/**
 	 * Fades an image in over 500 ms only the first time a URI loads successfully. displayedImages
 	 * is static, so it is shared by every instance for the life of the process and gains one entry
 	 * per new URI. contains scans the list linearly.
 	 */
 	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				// The cast requires the listener to be attached to ImageView targets.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
