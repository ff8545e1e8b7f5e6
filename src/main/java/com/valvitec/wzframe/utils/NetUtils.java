/*
 * Reports whether the active network is connected and whether it is WiFi, both read from the
 * connectivity service's active network info.
 */
package com.valvitec.wzframe.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {
	/** 无网络 */
	private static final int NETTYPE_NONE = -1;
	/** WiFi */
	private static final int NETTYPE_WIFI = 1;
	/** 其他网络（移动网络等） */
	private static final int NETTYPE_OTHER = 2;

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型：1 WiFi，2 其他网络，-1 无网络
	 */
	public static int GetNetype(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// An active network that is not yet connected counts as none, the same as no active
		// network or no connectivity service.
		if (info == null || !info.isConnected()) {
			return NETTYPE_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETTYPE_WIFI : NETTYPE_OTHER;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
