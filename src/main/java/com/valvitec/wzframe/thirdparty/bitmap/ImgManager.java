/*
 * Lazily created singleton that configures Picasso and loads images into views. init must run once
 * before any Picasso.with call. It installs a global Picasso instance whose OkHttp3Downloader
 * caches under a "picasso/" directory, and Picasso throws IllegalStateException if a singleton
 * already exists. Each display overload decodes as RGB_565, which uses 2 bytes per pixel and has
 * no alpha.
 */
package com.valvitec.wzframe.thirdparty.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.valvitec.wzframe.device.DeviceMgr;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.io.File;

/**
 * 十分感谢picasso提供这么便捷的图片加载工具
 */

public class ImgManager {
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile ImgManager instance = null;
	private static File cacheDir;

	private ImgManager() {

	}

	public static ImgManager getInstance() {
		if (instance == null) {
			synchronized (ImgManager.class) {
				if (instance == null) {
					instance = new ImgManager();
				}
			}
		}
		return instance;
	}

	public boolean init(Context context) {
		MyLogUtil.i("==========Picasso==========");
		String cachePath = DeviceMgr.getCompanyProductCachemgrDir(context) + "picasso/";
		cacheDir = new File(cachePath);
		if (!cacheDir.exists()) {
			// The result of mkdirs is ignored, so init returns true even if the directory could
			// not be created.
			cacheDir.mkdirs();
		}
		Picasso mPicasso = new Picasso.Builder(context)
				.downloader(new OkHttp3Downloader(cacheDir)).build();
		Picasso.setSingletonInstance(mPicasso);
		return true;
	}

	/**
	 * 获取Picasso加载器
	 */
	public Picasso getLoader(Context context) {
		return Picasso.with(context);
	}

	/**
	 * 显示带占位图的图片
	 */
	public void display(Context context, String uri, ImageView imageView, int drawable) {
		// The same drawable serves as the placeholder while loading and as the image on failure.
		getLoader(context).load(uri).config(Bitmap.Config.RGB_565).placeholder(drawable)
				.error(drawable).into(imageView);
	}

	/**
	 * 显示不带占位图的图片
	 */
	public void display(Context context, String uri, ImageView imageView) {
		getLoader(context).load(uri).config(Bitmap.Config.RGB_565).into(imageView);
	}

	/**
	 * 显示带占位图和变型的图片
	 */
	public void display(Context context, String uri, ImageView imageView, Transformation trans,
						int drawable) {
		getLoader(context).load(uri).config(Bitmap.Config.RGB_565).placeholder(drawable)
				.error(drawable).transform(trans).into(imageView);
	}
}
