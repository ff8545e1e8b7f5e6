/*
 * Shows a toast with the given duration and skips null or empty messages, so no blank toast
 * appears.
 */
package com.valvitec.wzframe.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtils {

	/**
	 * 显示提示；msg为空时不显示
	 */
	public static void showToast(Context context, String msg, int duration) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(context, msg, duration).show();
	}
}
