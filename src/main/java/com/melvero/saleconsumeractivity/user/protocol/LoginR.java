/*
 * Login response: the inherited status and message plus a UserInfo content that Gson fills from
 * the decrypted JSON in LoginRequest.
 */
package com.melvero.saleconsumeractivity.user.protocol;

import com.melvero.saleconsumeractivity.user.bean.UserInfo;
import com.valvitec.wzframe.network.HttpResponseBean;

/**
 * 登录返回
 */

public class LoginR extends HttpResponseBean{
	private UserInfo content;

	public UserInfo getContent() {
		return content;
	}

	public void setContent(UserInfo content) {
		this.content = content;
	}
	
}
