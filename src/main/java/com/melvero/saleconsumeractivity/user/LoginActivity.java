/*
 * Login screen that checks the contact and password fields, sends a login request, and on success
 * stores the user and opens MainActivity. A click trims both fields into contact and pwd, then
 * runs LoginRequest with flag REQUEST_CODE_LOGIN, and the answer is handled in onFinish or
 * onRequestErr. onResume skips straight to MainActivity when UserMgr already reports a login. The
 * back key asks for confirmation to exit the whole app instead of closing only this screen.
 */
package com.melvero.saleconsumeractivity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.dialog.EnsureDialog;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.main.MainActivity;
import com.melvero.saleconsumeractivity.user.bean.UserBean;
import com.melvero.saleconsumeractivity.user.protocol.LoginR;
import com.melvero.saleconsumeractivity.user.protocol.LoginRequest;
import com.melvero.saleconsumeractivity.user.protocol.LoginRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.ui.AppManager;
import com.valvitec.wzframe.utils.InputMethodUtil;

public class LoginActivity extends BaseActivity {

    private EditText mContactEt;
    private EditText mPwdEt;
    private Button mLoginBtn;
    private TextView mLoginContactLine;
    private TextView mLoginPwdLine;
    private ImageView mContactHeaderImg, mPwdHeaderImg;
    /**
     * contact and pwd hold the trimmed values from the last login click, and onFinish saves these,
     * not whatever the fields hold when the answer arrives.
     */
    private String contact;
    private String pwd;
    /**
     * Tags the login request so onFinish can tell its answer apart from other requests reported to
     * this activity.
     */
    private final int REQUEST_CODE_LOGIN = 123;

    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.usermgr_login_act, container, false);
    }

    @Override
    protected void initView() {
        m_TitleTxt.setText(getResources().getString(R.string.login_title));
        m_TitleBackLayout.setVisibility(View.GONE);

        mContactEt = getViewById(R.id.et_usermgr_login_contact);
        mPwdEt = getViewById(R.id.et_usermgr_login_pwd);
        mLoginBtn = getViewById(R.id.btn_usermgr_login_submit);
        mLoginContactLine = getViewById(R.id.tv_usermgr_login_contact_line);
        mLoginPwdLine = getViewById(R.id.tv_usermgr_login_pwd_line);
        mContactHeaderImg = getViewById(R.id.iv_usermgr_login_contacticon);
        mPwdHeaderImg = getViewById(R.id.iv_usermgr_login_pwd);
    }

    @Override
    protected void setOnClickListener() {
        // One watcher serves both fields, so a change in either restyles both rows.
        mContactEt.addTextChangedListener(textWatcher);
        mPwdEt.addTextChangedListener(textWatcher);
        mContactEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    int telSize = 11;
                    // Only the trimmed length is checked: "1380013" has 7 characters and shows the
                    // error, while any 11 or more characters, digits or not, pass.
                    if (mContactEt.getText().toString().trim().length() < telSize) {
                        ToastUtils.showToast(LoginActivity.this, "手机号格式错误", Toast.LENGTH_LONG);
                    }
                }
            }
        });
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contact = mContactEt.getText().toString().trim();
                pwd = mPwdEt.getText().toString().trim();
                // Without a connection the click does nothing further here. The empty checks run
                // in order, so an empty contact is reported before an empty password.
                if (NetConnection.checkConnection(LoginActivity.this)) {
                    if (TextUtils.isEmpty(contact)) {
                        ToastUtils.showToast(LoginActivity.this, "用户名不能为空", Toast.LENGTH_LONG);
                    } else if (TextUtils.isEmpty(pwd)) {
                        ToastUtils.showToast(LoginActivity.this, "密码不能为空", Toast.LENGTH_LONG);
                    } else {
                        requestLogin();
                    }
                }
            }
        });
    }

    private void requestLogin() {
        LoginRequestBean loginRequestBean = new LoginRequestBean();
        loginRequestBean.name = contact;
        loginRequestBean.password = pwd;
        HttpRequestBaseFilter tRbf = loginRequestBean.fillter();
        // The request is only sent when the filter built by LoginRequestBean sets bFilterFlag.
        if (tRbf.bFilterFlag) {
            LoginRequest loginRequest = new LoginRequest(PublicMgr.getInstance().getNetQueue(), this, loginRequestBean, "login", REQUEST_CODE_LOGIN);
            // The flag REQUEST_CODE_LOGIN passed here is the one onFinish switches on.
            loginRequest.run();
        }
    }

    @Override
    protected void processLogic() {
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A field counts as filled only when it has non-whitespace text; filled and empty
            // fields get different line and icon images.
            if (!TextUtils.isEmpty(mContactEt.getText().toString().trim())) {
                mLoginContactLine.setBackgroundResource(R.mipmap.login_contact_line_press);
                mContactHeaderImg.setImageResource(R.mipmap.usermgr_login_contact_icon_normal);
            } else {
                mLoginContactLine.setBackgroundResource(R.mipmap.login_contact_line_normal);
                mContactHeaderImg.setImageResource(R.mipmap.usermgr_login_contact_icon_press);
            }
            if (!TextUtils.isEmpty(mPwdEt.getText().toString().trim())) {
                mLoginPwdLine.setBackgroundResource(R.mipmap.login_contact_line_press);
                mPwdHeaderImg.setImageResource(R.mipmap.usermgr_login_pwd_icon_normal);
            } else {
                mLoginPwdLine.setBackgroundResource(R.mipmap.login_contact_line_normal);
                mPwdHeaderImg.setImageResource(R.mipmap.usermgr_login_pwd_icon_press);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a user already marked as logged in is sent on each time this
        // screen comes back.
        if (UserMgr.getInstance().getIsLogin()) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onFinish(String threadName, int flag, Object respond) {
        super.onFinish(threadName, flag, respond);
        switch (flag) {
            case REQUEST_CODE_LOGIN:
                ToastUtils.showToast(this, "登录成功", Toast.LENGTH_LONG);
                // The cast assumes the response for this flag is a LoginR. The stored UserBean
                // carries the server content plus the submitted credentials and a logged-in flag.
                LoginR result = (LoginR) respond;
                UserBean userBean = new UserBean();
                userBean.userInfo = result.getContent();
                userBean.username = contact;
                userBean.userpwd = pwd;
                userBean.m_bIsLogin = true;
                // The user is stored before MainActivity starts, so the next screen and any later
                // onResume here already see the login.
                UserMgr.getInstance().loginSucess( userBean);
                InputMethodUtil.closeInputMethod(this);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
        // The server message is shown directly to the user, and false is returned to the caller.
        super.onRequestErr(threadName, flag, nRCode, strMsg);
        ToastUtils.showToast(this, strMsg, Toast.LENGTH_LONG);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and opens the exit dialog instead of closing this screen; other keys go
        // to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            quitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void quitApp() {
        final EnsureDialog mDialog = new EnsureDialog(this, getResources().getString(R.string.exit_app_title), 2);
        mDialog.show(new View.OnClickListener() {

            public void onClick(View v) {
                mDialog.dismiss();

                // PublicMgr is shut down before AppManager exits the app through this activity.
                PublicMgr.getInstance().onDestroy();
                AppManager.getAppManager().AppExit(LoginActivity.this);

            }
        }, new View.OnClickListener() {
            // The second listener only dismisses, leaving the user on the login screen.
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }
}
