/*
 * Password change screen. The submit button reads and trims both fields and rejects empty ones
 * with a toast; when a connection is available, it sends the old and new password with the current
 * admin id through the shared network queue. Success arrives in onFinish under
 * REQUEST_CODE_UPDATE, which toasts, sets RESULT_OK and finishes, and that result then closes the
 * settings screen that opened this one.
 */
package com.melvero.saleconsumeractivity.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.user.protocol.UpdatePwdRequest;
import com.melvero.saleconsumeractivity.user.protocol.UpdatePwdRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;

/**
 * 修改密码界面
 *
 */

public class UpdatePwdActivity extends BaseActivity {

	/**
	 * Passed with the request and matched in onFinish to recognise this response.
	 */
	private final int REQUEST_CODE_UPDATE = 123;
	private EditText mOldPwdEt;
	private EditText mNewPwdEt;
	private Button mUpdateBtn;
	private String oldPwd;
	private String newPwd;

	@Override
	protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.usermgr_updatepwd_act, container, false);
	}

	@Override
	protected void initView() {
		m_TitleTxt.setText(getResources().getString(R.string.update_pwd_title));
		// Shows the title bar's back control on this screen.
		m_TitleBackLayout.setVisibility(View.VISIBLE);
		mOldPwdEt = getViewById(R.id.et_usermgr_update_oldpwd);
		mNewPwdEt = getViewById(R.id.et_usermgr_update_newpwd);
		mUpdateBtn = getViewById(R.id.btn_usermgr_update_submit);
	}

	@Override
	protected void setOnClickListener() {
		mUpdateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Trimmed values are kept in fields for updatePwd; the emptiness check below reads
				// the inputs again.
				oldPwd = mOldPwdEt.getText().toString().trim();
				newPwd = mNewPwdEt.getText().toString().trim();
				if (TextUtils.isEmpty(mOldPwdEt.getText().toString().trim()) || TextUtils
						.isEmpty(mNewPwdEt.getText().toString().trim())){
					ToastUtils.showToast(UpdatePwdActivity.this, "密码不能为空", Toast.LENGTH_LONG);
				}else{
					// The request is sent only when checkConnection returns true.
					if (NetConnection.checkConnection(UpdatePwdActivity.this)) {
						updatePwd();
					}
				}
			}
		});
	}

	@Override
	protected void processLogic() {

	}

	/**
	 * 发送修改密码请求
	 */
	private void updatePwd() {
		UpdatePwdRequestBean update = new UpdatePwdRequestBean();
		// getAdminid gives an empty string when UserMgr holds no user.
		update.adminid = UserMgr.getInstance().getAdminid();
		update.password = oldPwd;
		update.newpwd = newPwd;

		// Validates the bean; if bFilterFlag is false, nothing is sent and this method shows no
		// message.
		HttpRequestBaseFilter tRbf = update.fillter();
		if (tRbf.bFilterFlag) {
			// This activity is the callback, so the response returns to onFinish with the flag
			// given here.
			UpdatePwdRequest updatePwdRequest = new UpdatePwdRequest(PublicMgr.getInstance().getNetQueue(), UpdatePwdActivity.this, update, "update", REQUEST_CODE_UPDATE);
			updatePwdRequest.run();
		}
	}

	@Override
	public void onFinish(String threadName, int flag, Object respond) {
		super.onFinish(threadName, flag, respond);
		switch (flag) {
			case REQUEST_CODE_UPDATE:
				ToastUtils.showToast(this, "修改成功", Toast.LENGTH_LONG);
				// RESULT_OK is what makes SettingActivity finish as well.
				setResult(Activity.RESULT_OK);
				finish();
				break;
		}
	}

	/**
	 * After the base handling, the screen stays open so the user can retry.
	 */
	@Override
	public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
		super.onRequestErr(threadName, flag, nRCode, strMsg);
		return false;
	}

}
