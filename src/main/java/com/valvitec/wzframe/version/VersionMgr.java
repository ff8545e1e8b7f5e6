/*
 * Lazily creates one shared instance that caches the app's version code and version name from
 * PackageManager. init(Context) must run before getVersion and getVersionName return anything
 * other than 0 and null.
 */
package com.valvitec.wzframe.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionMgr {

	public static VersionMgr instance = null;

	public static VersionMgr getinstance() {
		if (instance == null) {
			instance = new VersionMgr();
		}
		return instance;
	}

	private String localVersionName = null;
	private int localVersion = 0;

	public String getVersionName() {
		return localVersionName;
	}

	public int getVersion() {
		return localVersion;
	}

	public void init(Context tContext) {
		try {
			PackageInfo packageInfo = tContext.getPackageManager()
					.getPackageInfo(tContext.getPackageName(), 0);
			localVersion = packageInfo.versionCode;
			localVersionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

}
