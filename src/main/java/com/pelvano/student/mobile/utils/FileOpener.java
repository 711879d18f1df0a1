package com.pelvano.student.mobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 调用本机应用打开文件
 */
public class FileOpener {
	private static FileOpener instance;

	private FileOpener() {
	}

	public static synchronized FileOpener getInstance() {
		if (instance == null) {
			instance = new FileOpener();
		}
		return instance;
	}

	/**
	 * Opens the file with an app that views its type.
	 */
	public void openFile(Activity activity, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(file));
		activity.startActivity(intent);
	}

	/**
	 * MIME type from the file's extension, e.g. "application/pdf" for a.pdf; the wildcard type
	 * when the extension is unknown.
	 */
	public String getMimeType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String type = null;
		if (dot >= 0) {
			String extension = name.substring(dot + 1).toLowerCase(Locale.US);
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}
		return type == null ? "*/*" : type;
	}
}
