/*
 * Static helpers that read device and app facts from the Android framework. None of them keeps
 * state of its own; getVersionCode goes through the VersionMgr singleton.
 */
package com.valvitec.wzframe.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.DisplayMetrics;

import com.valvitec.wzframe.version.VersionMgr;

import java.io.File;
import java.util.List;

/**
 * 设备与应用信息：屏幕宽度、应用目录、进程名、版本号。
 */
public class DeviceMgr {

	/**
	 * 应用窗口的宽度（像素）
	 */
	public static int getAppInnerWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 本产品在存储卡上的目录（无存储卡时用内部目录），以"/"结尾
	 */
	public static String getCompanyProductDir(Context context) {
		// getExternalFilesDir returns null when shared storage is not available, hence the
		// fallback to internal storage.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 本产品的缓存目录，以"/"结尾
	 */
	public static String getCompanyProductCachemgrDir(Context context) {
		return getCompanyProductDir(context) + "cachemgr/";
	}

	/**
	 * 当前进程名，主进程即包名
	 */
	public static String getProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null
				: am.getRunningAppProcesses();
		if (processes != null) {
			// Matches this process's pid against the running processes. If the list is null or has
			// no match, the package name is returned, which by default is the main process's name.
			int pid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return context.getPackageName();
	}

	/**
	 * 本应用的versionCode
	 */
	public static int getVersionCode(Context context) {
		// init is called on every call, before the version is read.
		VersionMgr.getinstance().init(context);
		return VersionMgr.getinstance().getVersion();
	}
}
