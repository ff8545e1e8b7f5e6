/*
 * Static checks of external storage and SIM availability.
 */
package com.valvitec.wzframe.file;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

/**
 * 存储卡与SIM卡检查
 */
public class FileTools {

	/**
	 * 存储卡是否可用
	 */
	public static boolean isSDCard() {
		// Only MEDIA_MOUNTED counts; a card mounted read-only reports MEDIA_MOUNTED_READ_ONLY and
		// gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SIM卡是否可用
	 */
	public static boolean isCanUseSim(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A device without telephony may return no manager, which counts as no usable SIM.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
