/*
 * Splash screen that plays a start animation and, when it ends, runs the startup sequence: app
 * initialisation, a push-tag reset when no version is stored, a permission check, a network check
 * and then a software-version query. The version callback picks the server entries matching this
 * process name, stores update details in the shared SoftUpdateInfo field and hands them to
 * SoftUpdateMgr, then moves on to the main or login screen. Permission and network-settings
 * screens return through onActivityResult, which resumes the sequence where it paused. The back
 * key exits the whole app.
 */
package com.melvero.saleconsumeractivity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.dialog.SettingNetAlertDlg;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.AppShortCutUtil;
import com.melvero.saleconsumeractivity.integration.AppSpMgr;
import com.melvero.saleconsumeractivity.integration.MyApplication;
import com.melvero.saleconsumeractivity.permission.PermissionsMgr;
import com.melvero.saleconsumeractivity.softupdate.SoftUpdateMgr;
import com.melvero.saleconsumeractivity.softupdate.bean.SoftUpdateBean;
import com.melvero.saleconsumeractivity.softupdate.bean.SoftUpdateCallBack;
import com.melvero.saleconsumeractivity.softupdate.bean.SoftUpdateInfo;
import com.melvero.saleconsumeractivity.softupdate.protocol.SoftUpdateR;
import com.melvero.saleconsumeractivity.user.LoginActivity;
import com.melvero.saleconsumeractivity.user.UserMgr;
import com.valvitec.wzframe.device.DeviceMgr;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.ui.AppManager;
import com.valvitec.wzframe.utils.Base64;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StartActivity extends BaseActivity {


	/**
	 * Request code for the network-settings dialog; when its result returns, onActivityResult
	 * repeats the version query without checking the connection again.
	 */
	public final int SOFTUPDATE_SETTINGNET = 99;
	/**
	 * The permissions screen's result comes back under this code: RESULT_OK there exits the app,
	 * and any other result continues to the network check.
	 */
	public final int PERMISSIONS_REQUEST_CODE = 10; // 内存卡读写权限

    private ImageView mStartImg;
	/**
	 * Shared between callbacks: created in initView and filled by the version listener. Fields set
	 * by one response stay set if the query runs again.
	 */
	private SoftUpdateInfo bean = null;
	@Override
	protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mainuimgr_start_act, container, false);
	}

	@Override
	protected void initView() {

		bean = new SoftUpdateInfo();

		mStartImg = getViewById(R.id.iv_guide_bg);

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.start_ani);

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			// All startup work waits until the splash animation finishes.
			@Override
			public void onAnimationEnd(Animation animation) {
                initPermissions();
			}
		});

		mStartImg.startAnimation(animation);


	}

	@Override
	protected void setOnClickListener() {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	public void onStartRequest(String threadName, int Flag) {
		super.onStartRequest(threadName, Flag);
		// Runs after the base handling and closes the request dialog straight away.
		closeRequestDialog();
	}

	private void initPermissions() {
		AppShortCutUtil.deleteShortCut(getApplicationContext(), MainActivity.class);
		MyApplication.getInstance().appInit();

		String version = AppSpMgr.getInstance().getVersion();

		// With an empty stored version, the push tags are replaced with an empty set, and the
		// result callback ignores the outcome.
		if (TextUtils.isEmpty(version)) {
			Set<String> set = new HashSet<>();
			JPushInterface.setTags(StartActivity.this, set, new TagAliasCallback() {
				@Override
				public void gotResult(int i, String s, Set<String> set) {

				}
			});
		}

		String[] permission = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_COARSE_LOCATION};

		// When the check returns true, the permissions screen is started for a result and the flow
		// continues in onActivityResult; otherwise the network check runs here.
		if (PermissionsMgr.checkCallPermissions(this, permission)) {

			PermissionsMgr.startPermissionsActivity(this, PERMISSIONS_REQUEST_CODE, 1, permission);

		} else {
			///请求网络
            if (!NetConnection.checkConnection(this)) {


                // With no connection, shows the dialog under SOFTUPDATE_SETTINGNET and stops; the
                // version query is retried when that result returns.
                SettingNetAlertDlg.showQuit(StartActivity.this, SOFTUPDATE_SETTINGNET);

                return;
            }
			SoftUpdateMgr.getInstance().version(listener);
		}
	}

	SoftUpdateCallBack listener=new SoftUpdateCallBack() {
		@Override
		public void SoftUpdate_StatusUpdate(int nStatusCode, int updateType, SoftUpdateR softUpdateR, String strMsg) {



			if(softUpdateR != null){
				List<SoftUpdateBean> softUpdateBeenList = softUpdateR.getContent();
				String appName =  DeviceMgr.getProcessName(StartActivity.this);
				// Every entry is scanned, and only those whose name equals this process name are
				// used. If several match, a later one overwrites fields set by an earlier one.
				for(int i=0; i<softUpdateBeenList.size();i++){
					if(softUpdateBeenList.get(i).getName().equals(appName)){
						if(!TextUtils.isEmpty(softUpdateBeenList.get(i).getPath())
								&& !TextUtils.isEmpty(softUpdateBeenList.get(i).getFilename())){
							// The download URL is path, slash and file name, e.g. path "d" and
							// file "a.apk" give "d/a.apk". It is set only when both parts are
							// non-empty.
							bean.downLoadUrl = softUpdateBeenList.get(i).getPath() +"/"+ softUpdateBeenList.get(i).getFilename();
						}
						if(!TextUtils.isEmpty(softUpdateBeenList.get(i).getNote())){
							bean.webUrl = new String(Base64.decode(softUpdateBeenList.get(i).getNote()));
						}
						if(!TextUtils.isEmpty(softUpdateBeenList.get(i).getVersion())){
							bean.version = softUpdateBeenList.get(i).getVersion();
						}
					}
				}
				// The update is reported and the version saved only when a download URL was built;
				// otherwise only the page change follows.
				if(!TextUtils.isEmpty(bean.downLoadUrl)){
					bean.mStatusCode = nStatusCode;
					bean.updatetype = updateType;
					AppSpMgr.getInstance().setVersion(bean.version);
					SoftUpdateMgr.getInstance().updateSucess(bean);
				}
			}
			// Runs for every callback, including a null response, so startup always moves to the
			// next screen whatever the version result.
			pageSkip();
		}
	};

	protected void pageSkip() {
		boolean isLogin = UserMgr.getInstance().getIsLogin();
		if (isLogin) {
			Intent intent = new Intent(StartActivity.this, MainActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(StartActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		// finish removes the splash, so going back from the next screen does not return here.
		finish();
	}

	private void QuitApp() {
        AppManager.getAppManager().AppExit(this);
	}


	/*****************************
	 *  重写KEY事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 物理按键相应事件
		boolean bRes;
		// A back press exits the whole app through AppManager instead of only closing the splash,
		// and the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			QuitApp();
			bRes = true;
		} else {
			bRes = super.onKeyDown(keyCode, event); // 默认处理
		}
		return bRes;
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		if (requestCode == PERMISSIONS_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				AppManager.getAppManager().AppExit(this);
			} else {
				if (!NetConnection.checkConnection(getApplicationContext())) {
					SettingNetAlertDlg.showQuit(StartActivity.this, SOFTUPDATE_SETTINGNET);
				} else {

					SoftUpdateMgr.getInstance().version(listener);
				}
			}
		} else if (requestCode == SOFTUPDATE_SETTINGNET) {
			// Returning from network settings retries the version query directly, without a new
			// connection check.
			SoftUpdateMgr.getInstance().version(listener);
		}

	}
}
