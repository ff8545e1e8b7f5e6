/*
 * Settings screen built on BaseActivity's template: setContentView inflates the layout, initView
 * binds the views and labels the version row by whether a downloaded package file exists on
 * external storage, and setOnClickListener routes five views to the single onClick switch. From
 * onClick the user can open the password screen, clear the shared network queue's cache, install
 * the downloaded package, log out to the login screen, or open a share board. The package is
 * installed only after checking that it belongs to this app and carries the same signatures. The
 * password screen is opened for a result, and an OK result closes this screen as well.
 */
package com.melvero.saleconsumeractivity.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.bean.ShareObjectModel;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.base.view.CustomShareBoard;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.share.ShareUtils;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.version.VersionMgr;

import java.io.File;
import java.util.Arrays;

/**
 * 设置界面
 *
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private Button mExitBtn;
	private String version;
	private TextView mVersionTxt;
	private TextView mVersionUpdateTxt;
	private RelativeLayout mUpdateLayout;
	private RelativeLayout mClearLayout;
	private RelativeLayout mUpdateVersion;
	private String apkFolderPath;
	/**
	 * Set only in initView and only when external storage is mounted; otherwise it stays null,
	 * which the version-row click checks before installing.
	 */
	private File file;
	//分享弹窗
	private CustomShareBoard shareBoard;
	/**
	 * Created lazily on the first share pick and then reused, so it keeps the model from that
	 * first call.
	 */
	private ShareUtils m_ShareUtil;

	@Override
	protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.usermgr_setting_act, container, false);
	}

	@Override
	protected void initView() {
		// The version name is shown in full-width parentheses next to the version row.
		version = VersionMgr.getinstance().getVersionName();
		mVersionTxt = getViewById(R.id.tv_usermgr_setting_version);
		// The title-bar views used here and below are not declared in this class, so they are
		// inherited from the base class.
		m_TitleTxt.setText(getResources().getString(R.string.setting_title));
		mUpdateLayout = getViewById(R.id.rl_usermgr_setting_update_pwd);
		mClearLayout = getViewById(R.id.rl_usermgr_setting_clear);
		mExitBtn = getViewById(R.id.btn_minemgr_mine_setting_exit);
		mVersionUpdateTxt = getViewById(R.id.tv_minemgr_mine_about_upgrade);
		mUpdateVersion = getViewById(R.id.rl_minemgr_mine_about_version);
		// The option button becomes a share icon; its layout click goes through onClick to
		// share().
		m_TitleOptionLayout.setVisibility(View.VISIBLE);
		m_TitleOptionBtn.setBackgroundResource(R.mipmap.article_detail_share);
		mVersionTxt.setText("（" + version + "）");
		try {
			// Only a mounted external storage is probed; if it is not mounted, the label keeps its
			// layout text and file stays null.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File sdCardDir = Environment.getExternalStorageDirectory();
				apkFolderPath = sdCardDir + File.separator + "oilsaleApkDownload";
				file = new File(apkFolderPath + File.separator + "sales.apk");
				// The label reflects only whether the file exists, not its version, so any
				// leftover sales.apk in that folder makes the row read as having an update.
				if (!file.exists()) {
					mVersionUpdateTxt.setText("当前已是最新版本");
				} else {
					mVersionUpdateTxt.setText("有更新");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setOnClickListener() {
		// All five views share this activity as listener, and onClick tells them apart by view id.
		mUpdateVersion.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);
		mClearLayout.setOnClickListener(this);
		mUpdateLayout.setOnClickListener(this);
		m_TitleOptionLayout.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}

	/**
	 * 退出登录
	 */
	private void logout() {
		// Login state is cleared through UserMgr before the login screen opens; finish removes
		// settings from the back stack.
		UserMgr.getInstance().logoutSucees();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall through and are ignored.
		switch (v.getId()) {
			case R.id.rl_public_title_option_layout:
				// Sharing happens only when the connection check passes; otherwise the click does
				// nothing.
				if (NetConnection.checkConnection(this)) {
					share();
				}
				break;
			case R.id.rl_usermgr_setting_update_pwd:
				Intent intent = new Intent(SettingActivity.this, UpdatePwdActivity.class);
				// Any RESULT_OK coming back is handled in onActivityResult, whatever the request
				// code.
				startActivityForResult(intent, 0);
				break;
			case R.id.rl_usermgr_setting_clear:
				// Clears the cache of the shared network queue; the success toast is shown
				// unconditionally.
				PublicMgr.getInstance().getNetQueue().getCache().clear();
				ToastUtils.showToast(SettingActivity.this,"清除成功",Toast.LENGTH_LONG);
				break;
			case R.id.rl_minemgr_mine_about_version:
				// Installs only if initView found the file and it is still a regular file on disk
				// at click time.
				if (file != null && file.isFile() && file.exists()) {
					installApk(file);
				}
				break;
			case R.id.btn_minemgr_mine_setting_exit:
				logout();
				break;
		}
	}

	/**
	 * 安装应用
	 *
	 * @param apkfile
	 */
	private void installApk(File apkfile) {
		// The intent is built before the checks; a failed verification returns before anything is
		// started.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			if (!isSignedUpdateOfThisApp(apkfile)) {
				return;
			}
			// On N and later a FileProvider content URI with a read grant is used; older versions
			// get a plain file URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.melvero.saleconsumeractivity.fileProvider", apkfile);
				intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
			} else {
				intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
				// setFlags replaces all flags, so the older path carries only NEW_TASK and the
				// newer path only the read grant.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// The installer is started only when some activity can handle the intent; otherwise
			// nothing happens.
			if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 校验安装包是否为本应用且签名一致
	 */
	private boolean isSignedUpdateOfThisApp(File apkfile) throws PackageManager.NameNotFoundException {
		PackageManager pm = getPackageManager();
		// Parses the archive's package info with its signatures; this is null when the file cannot
		// be read as a package.
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Rejects an unparsable archive, an archive without signatures, or one whose package name
		// differs from this app's.
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		// Arrays.equals compares the two signature arrays element by element and in order, so both
		// the counts and each signature must match; an empty own list is rejected outright.
		return own.signatures != null && own.signatures.length > 0 && Arrays.equals(own.signatures, archive.signatures);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UpdatePwdActivity sets RESULT_OK after a successful change, so that closes this screen
		// too.
		if (resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

	/**
	 * 打开分享窗口
	 */
	private void share() {
		// The board and its listener are created only once, so the model captured by ShareUtils is
		// the one built on the first call.
		final String content = getResources().getString(R.string.oildetail_share);
		final ShareObjectModel modle = new ShareObjectModel(getResources().getString(R.string.share_title), content, "", "http://admin.sample-shop.example/download/logo/logo.png", "http://a.app.qq.com/o/simple.jsp?pkgname=com.melvero.saleconsumeractivity");

		if (shareBoard == null) {
			shareBoard = new CustomShareBoard(this, new CustomShareBoard.IOnShareListener() {
				@Override
				public void share(int fromFlag) {
					if (m_ShareUtil == null) {
						m_ShareUtil = new ShareUtils(SettingActivity.this, modle);
					}
					// Flags 0 and 1 call shareQQ with 0 and 1; flags 2 and 3 call wechatShare with
					// 0 and 1 after checking that the app is installed.
					switch (fromFlag) {
						// QQ
						case 0:
							m_ShareUtil.shareQQ(0);
							break;
						// QQ空间
						case 1:
							m_ShareUtil.shareQQ(1);
							break;
						// 微信
						case 2:
							final boolean isInstallWx = m_ShareUtil.getWxApi().isWXAppInstalled();
							// When the app is missing, a toast is shown and the method returns
							// before dismiss, so the board stays open.
							if (!isInstallWx) {
								ToastUtils.showToast(SettingActivity.this, getResources().getString(R.string.share_weixin), Toast.LENGTH_LONG);
								return;
							}
							m_ShareUtil.wechatShare(0, "http://admin.sample-shop.example/download/logo/logo.png");
							break;
						// 朋友圈
						case 3:
							final boolean isInstallWx2 = m_ShareUtil.getWxApi().isWXAppInstalled();
							if (!isInstallWx2) {
								ToastUtils.showToast(SettingActivity.this, getResources().getString(R.string.share_weixin), Toast.LENGTH_LONG);
								return;
							}
							m_ShareUtil.wechatShare(1, "http://admin.sample-shop.example/download/logo/logo.png");
							break;
					}
					// Reached after any handled flag and also for unknown flags, which just close
					// the board.
					shareBoard.dismiss();
				}
			});
			shareBoard.setAnimationStyle(R.style.popwin_anim_style);
		}
		// The board is shown anchored at the bottom centre of the window on every call, whether it
		// was just built or reused.
		shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
