/*
 * Builds and sends a broadcast that asks the home-screen launcher to remove a shortcut.
 */
package com.melvero.saleconsumeractivity.base.utils;

import android.content.Context;
import android.content.Intent;

import com.melvero.saleconsumeractivity.R;

/**
 * 桌面快捷方式工具
 */
public class AppShortCutUtil {

	/**
	 * A launcher broadcast action; a launcher that does not listen for it ignores the request.
	 */
	private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

	/**
	 * 请求桌面删除以应用名称命名、启动cls的快捷方式
	 */
	public static void deleteShortCut(Context context, Class<?> cls) {
		// The launcher finds the shortcut by its name and this launch intent, so it is built as a
		// main, launcher-category intent aimed at cls.
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(context, cls);

		Intent shortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		context.sendBroadcast(shortcut);
	}
}
