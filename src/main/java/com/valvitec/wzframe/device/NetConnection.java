/*
 * Reports whether a network connection exists by passing the question unchanged to NetUtils.
 */
package com.valvitec.wzframe.device;

import android.content.Context;

import com.valvitec.wzframe.utils.NetUtils;

/**
 * 网络连接检查。不提示用户：离线时由调用方自己显示无网络界面。
 */
public class NetConnection {

	public static boolean checkConnection(Context context) {
		return NetUtils.isNetworkConnected(context);
	}
}
