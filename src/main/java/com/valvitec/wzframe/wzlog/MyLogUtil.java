/*
 * Logs at info level under one fixed tag; a null message prints as "null".
 */
package com.valvitec.wzframe.wzlog;

import android.util.Log;

/**
 * 日志工具
 */
public class MyLogUtil {
	private static final String TAG = "wzframe";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
