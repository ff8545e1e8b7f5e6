/*
 * Reads package metadata from an apk file on disk without installing it. Both public methods call
 * getArchiveInfo, and a null from it means the file could not be parsed.
 */
package com.melvero.saleconsumeractivity.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 读取已下载(未安装)的apk文件信息
 */
public class MarketUtils {

	private static PackageInfo getArchiveInfo(Context context, String apkPath) {
		return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
	}

	/**
	 * apk文件能否解析(即是完整的安装包)
	 */
	public static boolean getUninatllApkInfo(Context context, String apkPath) {
		return getArchiveInfo(context, apkPath) != null;
	}

	/**
	 * apk文件的versionCode，无法解析时为0
	 */
	public static int getUninatllApkVersionCode(Context context, String apkPath) {
		PackageInfo info = getArchiveInfo(context, apkPath);
		// An unreadable file gives 0, so it compares lower than any real positive versionCode.
		return info == null ? 0 : info.versionCode;
	}
}
