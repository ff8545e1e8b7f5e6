/*
 * Shows a no-network prompt built on EnsureDialog that the user cannot dismiss. The confirm button
 * closes it and opens the system settings screen for a result. The other button, relabelled as
 * quit, closes it and exits the app through AppManager.
 */
package com.melvero.saleconsumeractivity.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.valvitec.wzframe.ui.AppManager;

/**
 * 无网络提示框：去设置网络(以requestCode返回)或退出应用
 */
public class SettingNetAlertDlg {

	public static void showQuit(final Activity activity, final int requestCode) {
		final EnsureDialog ensureDialog = new EnsureDialog(activity,
				activity.getResources().getString(R.string.set_nonet), 1);
		Dialog dialog = ensureDialog.show(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ensureDialog.dismiss();
				// The result comes back to this activity's onActivityResult under the caller's
				// requestCode, so the caller can check the network again on return.
				activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ensureDialog.dismiss();
				AppManager.getAppManager().AppExit(activity);
			}
		});
		// 只能选择设置或退出
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.yh_tv_ensuredialog_cancel)).setText(R.string.base_quit);
	}
}
