/*
 * Base activity that adds each instance to the shared AppManager in onCreate and removes it in
 * onDestroy.
 */
package com.melvero.saleconsumeractivity.base.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valvitec.wzframe.ui.AppManager;

/**
 * 所有界面的根Activity：在AppManager中登记与注销，供退出应用时统一关闭
 */
public class RootActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so the manager stops tracking the activity before its
		// teardown runs.
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
