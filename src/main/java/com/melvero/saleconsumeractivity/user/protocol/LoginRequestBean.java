/*
 * Login parameters: name and password are added to the base map from createBaseParamsHashMap,
 * which LoginRequest turns into the JSON body it encrypts.
 */
package com.melvero.saleconsumeractivity.user.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

/**
 * 登录请求bean类
 */

public class LoginRequestBean extends HttpRequestBean{
	
	// 用户名(必填)
	public String name;
	
	// 密码(必填)
	public String password;

	@Override
	public HttpRequestBaseFilter fillter() {
		HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "", "");
		return tRbf;
	}

	@Override
	public HashMap<String, String> getParamsHashMap() {
		HashMap<String, String> params = createBaseParamsHashMap();
		
		// A null name or password is stored as a null value, which HashMap allows.
		params.put("name", name);

		params.put("password", password);

		
		return params;
	}

}
