/*
 * Tracks open activities in one synchronized singleton so the whole app can be closed at once.
 * Activities are added at most once and removed individually, and AppExit finishes every one not
 * already finishing, then empties the list.
 */
package com.valvitec.wzframe.ui;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的Activity登记表：Activity创建时加入、销毁时移除，AppExit关闭全部。
 */
public class AppManager {
	private static AppManager instance = null;
	private final List<Activity> activityList = new ArrayList<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// The contains check stops the same activity from being listed twice if add is called
		// again.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 退出应用：关闭所有登记的Activity
	 */
	public synchronized void AppExit(Context context) {
		// The loop runs over a copy, so a removeActivity call on this thread during the loop,
		// which the reentrant lock lets in, cannot break the iteration.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
