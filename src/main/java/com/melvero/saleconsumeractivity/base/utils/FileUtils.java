/*
 * Keeps a shared image directory on external storage and starts the camera to write a photo into a
 * given file. getFileDir runs init on first use, so callers need not call init first.
 */
package com.melvero.saleconsumeractivity.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 图片文件目录与拍照
 */
public class FileUtils {

	private static final String AUTHORITY = "com.melvero.saleconsumeractivity.fileProvider";

	/**
	 * Null until init runs; it is static, so every caller in the process shares one path.
	 */
	private static String mFileDir;

	/**
	 * 图片目录：外部存储下的image/
	 */
	public static void init() {
		mFileDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "image";
		File dir = new File(mFileDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static String getFileDir() {
		if (mFileDir == null) {
			init();
		}
		return mFileDir;
	}

	/**
	 * 打开相机，照片存入file，结果以requestCode返回
	 */
	public static void startActionCapture(Activity activity, File file, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity.getApplicationContext(), AUTHORITY, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		// With EXTRA_OUTPUT set, the camera writes the full image to this Uri instead of returning
		// a small bitmap in the result data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, requestCode);
	}
}
