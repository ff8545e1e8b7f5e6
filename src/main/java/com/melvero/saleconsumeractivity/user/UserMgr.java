/*
 * Process-wide holder of the logged-in user, created on the first getInstance call and shared
 * afterward. init restores the last saved UserBean from shared preferences when a last user id is
 * recorded. loginSucess and logoutSucees update that bean, persist it, and set or clear the push
 * tags keyed by admin id. autologin replays the stored name and password as a login request; this
 * class is its HTTP callback, and onFinish, keyed by flag, either marks the user logged in and
 * notifies the listener, or stores the live token data and connects the chat client. The getters
 * return "" when no user is loaded, except getUserName, which returns null.
 */
package com.melvero.saleconsumeractivity.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.melvero.saleconsumeractivity.integration.AppSpMgr;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.live.LiveKit;
import com.melvero.saleconsumeractivity.live.protocol.LiveTokenR;
import com.melvero.saleconsumeractivity.live.protocol.LiveTokenRequest;
import com.melvero.saleconsumeractivity.live.protocol.LiveTokenRequestBean;
import com.melvero.saleconsumeractivity.softupdate.SoftUpdateMgr;
import com.melvero.saleconsumeractivity.softupdate.bean.SoftUpdateInfo;
import com.melvero.saleconsumeractivity.user.bean.UserBean;
import com.melvero.saleconsumeractivity.user.callback.IOnAutoLoginResultListener;
import com.melvero.saleconsumeractivity.user.protocol.LoginR;
import com.melvero.saleconsumeractivity.user.protocol.LoginRequest;
import com.melvero.saleconsumeractivity.user.protocol.LoginRequestBean;
import com.valvitec.wzframe.module.IBaseModuleMgr;
import com.valvitec.wzframe.network.HttpCallback;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashSet;
import java.util.Set;

public class UserMgr implements IBaseModuleMgr, HttpCallback {
	private static UserMgr mInstance = null;

	public static UserMgr getInstance() {
		if (mInstance == null) {
			mInstance = new UserMgr();
		}
		return mInstance;
	}

	private Context mContext;

	/**
	 * Request flags passed to the requests and matched in onFinish.
	 */
	private final int REQUEST_AUTOLOGIN = 0;
	private final int REQUEST_GET_TOKEN = 1;
	private UserBean mUserInfo = null;
    /**
     * Used as the display name of the chat user built in connectServer; it is never changed in
     * this class.
     */
    private String userName = "主播";// 默认会话界面的标题
	//token
	private String rToken;
	//userid
	private String roomId;
	//主播头像地址
	private String imageUrl;

	/**
	 * Replaced on every autologin call, even when no request follows.
	 */
	private IOnAutoLoginResultListener mAutoLoginListener;

	@Override
	public boolean init(Context tContext) {
		// Kept for the push tag calls in login and logout.
		mContext = tContext;
		String strLastUserID = AppSpMgr.getInstance().get_UserMgr_LastUserID();
		// Restores only when a last id is recorded; unreadable saved info clears the id so later
		// starts skip the read.
		if (!TextUtils.isEmpty(strLastUserID)) {
			mUserInfo = AppSpMgr.getInstance().readWzUserInfo();
			// 未读取到，则清空Data
			if (mUserInfo == null) {
				AppSpMgr.getInstance().set_UserMgr_LastUserID("");
			}
		}
		return true;
	}

	@Override
	public void onDestroy() {

	}

	/**
	 * 登录成功
	 * @param t
	 */
	public void loginSucess(UserBean t) {

		// 不同登陆者,需要更新记录
		if (mUserInfo == null || !mUserInfo.username.equals(t.username)) {
			// The stored last id is rewritten only when no user is held or the username changed;
			// for the same user it stays as is.
			AppSpMgr.getInstance().set_UserMgr_LastUserID(t.userInfo.getAdminid());
		}
		mUserInfo = t;
		AppSpMgr.getInstance().saveUserInfoSp(mUserInfo);
		//设置推送tag
		MyLogUtil.i("设置tag");
		Set<String> set = new HashSet<>();
		// A one-element tag set holding the admin id, so pushes can target this user.
		set.add(mUserInfo.userInfo.getAdminid());
		JPushInterface.setTags(mContext, set,new TagAliasCallback(){
			@Override
			public void gotResult(int responseCode, String s, Set<String> set) {

			}
		});
	}

	/**
	 * 退出登录
	 */
	public void logoutSucees() {
		// The bean is kept but marked logged out, with name and password blanked, so autologin's
		// condition fails afterward; the getters still return the old profile data.
		mUserInfo.m_bIsLogin = false;
		mUserInfo.username = "";
		mUserInfo.userpwd = "";
		AppSpMgr.getInstance().saveUserInfoSp(mUserInfo);
		// 清空推送tag
		Set<String> set = new HashSet<>();
		// An empty tag set clears the tags set at login.
		JPushInterface.setTags(mContext, set, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String s, Set<String> set) {

			}
		});
	}

	/**
	 * 获取是否登陆
	 *
	 * @return
	 */
	public boolean getIsLogin() {
		return mUserInfo == null ? false : mUserInfo.m_bIsLogin;
	}

	/**
	 * 获取ID
	 *
	 * @return
	 */
	public String getAdminid() {
		return mUserInfo == null ? "" : mUserInfo.userInfo.getAdminid();
	}

	/**
	 * 获取手机号
	 *
	 * @return
	 */
	public String getMobile() {
		return mUserInfo == null ? "" : mUserInfo.userInfo.getMobile();
	}

	/**
	 * 获取类型
	 *
	 * @return
	 */
	public String getType() {
		return mUserInfo == null ? "" : mUserInfo.userInfo.getType();
	}

	/**
	 * 获取部门
	 *
	 * @return
	 */
	public String getDepartmentName() {
		return mUserInfo == null ? "" : mUserInfo.userInfo.getDepartname();
	}

	/**
	 * 获取部门编号
	 *
	 * @return
	 */
	public String getDepartment() {
		return mUserInfo == null ? "" : mUserInfo.userInfo.getDepartment();
	}

	/**
	 * 获取用户真实姓名
	 *
	 * @return
	 */
	public String getUserName() {
		// Unlike the other getters, this returns null rather than "" when no user is held.
		return mUserInfo == null ? null : mUserInfo.userInfo.getUsername();
	}

	/**
	 * 自动登录
	 *
	 * @param context
	 * @param autoLoginListener
	 */
	public void autologin(Context context, IOnAutoLoginResultListener autoLoginListener) {
		mAutoLoginListener = autoLoginListener;
		// 登录状态
		if (mUserInfo != null && !mUserInfo.m_bIsLogin && !TextUtils.isEmpty(mUserInfo.username)
				&& !TextUtils.isEmpty(mUserInfo.userpwd)) {
			// Sends only when a bean exists, it is not already logged in, and both name and
			// password are non-empty; for example, after logoutSucees the blank name means no
			// request is sent.
			autoLogin(mUserInfo.username, mUserInfo.userpwd);
		}
	}

	/**
	 * 自动登录接口
	 *
	 * @param username
	 * @param password
	 */
	private void autoLogin(String username, String password) {
		LoginRequestBean loginRequestBean = new LoginRequestBean();
		loginRequestBean.name = username;
		loginRequestBean.password = password;

		HttpRequestBaseFilter tRbf = loginRequestBean.fillter();
		// If validation fails, nothing is sent and the listener is never called.
		if (tRbf.bFilterFlag) {
			LoginRequest loginRequest = new LoginRequest(PublicMgr.getInstance().getNetQueue(), this, loginRequestBean, "auto", REQUEST_AUTOLOGIN);
			loginRequest.run();
		}
	}

	/**
	 * 请求token
	 */
	private void requestUrl() {
		LiveTokenRequestBean liveTokenRequestBean = new LiveTokenRequestBean();
		liveTokenRequestBean.adminid = getAdminid();
		HttpRequestBaseFilter tRbf = liveTokenRequestBean.fillter();
		if (tRbf.bFilterFlag) {
			// Tagged REQUEST_GET_TOKEN so that onFinish stores the token data and connects.
			LiveTokenRequest liveTokenRequest = new LiveTokenRequest(PublicMgr.getInstance().getNetQueue(), this, liveTokenRequestBean, "token", REQUEST_GET_TOKEN);
			liveTokenRequest.run();
		}
	}

	@Override
	public void onStartRequest(String threadName, int Flag) {

	}

	@Override
	public void onFinish(String threadName, int flag, Object respond) {
		switch (flag) {
			case REQUEST_AUTOLOGIN: {
				LoginR result = (LoginR) respond;
				// The profile is replaced with the server's content, marked logged in, and
				// persisted before the listener is told.
				mUserInfo.userInfo = result.getContent();
				// 设置参数
				mUserInfo.m_bIsLogin = true;
				AppSpMgr.getInstance().saveUserInfoSp(mUserInfo);
				if (mAutoLoginListener != null) {
					mAutoLoginListener.onSuccess();
				}
				break;
			}
			case REQUEST_GET_TOKEN:{
				LiveTokenR liveTokenR = ((LiveTokenR) respond);
				// A null content is ignored; otherwise all three fields are stored, but the
				// connection is made only when the token is non-empty.
				if (liveTokenR.getContent() != null){
					rToken = liveTokenR.getContent().getToken();
					roomId = liveTokenR.getContent().getUserId();
					imageUrl = liveTokenR.getContent().getImageUrl();
					if (!TextUtils.isEmpty(liveTokenR.getContent().getToken())) {
						connectServer(rToken);
					}
				}
				break;
			}
		}
	}

	@Override
	public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
		// Errors are not handled here, and the autologin listener is not notified.
		return false;
	}

	@Override
	public void onCancelRequest() {

	}

	/**
	 * Delegates to SoftUpdateMgr.
	 */
	public SoftUpdateInfo getUpdateInfo() {
		return SoftUpdateMgr.getInstance().getUpdateInfo();
	}

	/**
	 * 跳转登录界面
	 */
	public void toLoginActivity(FragmentActivity mContext, int requestCode){
		Intent intent = new Intent(mContext, LoginActivity.class);
		// The result goes to the activity passed in, under the caller's request code.
		mContext.startActivityForResult(intent,requestCode);
	}

	private void connectServer(String token) {
		LiveKit.connect(token,new RongIMClient.ConnectCallback() {

			// Built when the callback is created, from roomId and imageUrl as they are at connect
			// time.
			final UserInfo user = new UserInfo(roomId, userName, Uri.parse(imageUrl));

			@Override
			public void onTokenIncorrect() {
				MyLogUtil.i("======token错误=========");
			}

			@Override
			public void onSuccess(String userid) {
				// The user is set as current only after a successful connection; token and other
				// errors are only logged.
				LiveKit.setCurrentUser(user);
				MyLogUtil.i("======连接融云成功=========");
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				MyLogUtil.i("======连接融云失败=========");
			}
		});
	}
}
