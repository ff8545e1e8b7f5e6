/*
 * Sends an encrypted login request through Volley and reports the outcome to an HttpCallback. run
 * builds JSON from LoginRequestBean, encrypts it and posts it as one form field; the reply is
 * decoded, decrypted and parsed into LoginR. Status "0" goes to onFinish, while other statuses and
 * network or parse failures go through WzHttpErrorHelper. Nothing is sent until run is called.
 */
package com.melvero.saleconsumeractivity.user.protocol;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melvero.saleconsumeractivity.integration.logintimeout.LoginTimeout;
import com.google.gson.Gson;
import com.valvitec.wzframe.network.HttpCallback;
import com.valvitec.wzframe.network.WzHttpErrorHelper;
import com.valvitec.wzframe.utils.Base64;
import com.valvitec.wzframe.utils.EncryptionTools;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.util.HashMap;
import java.util.Map;

/** 
 * 登录请求
 */

public class LoginRequest extends LoginTimeout{
	
	private LoginRequestBean tRequestB;
	private RequestQueue     tQueue;

	private String mThreadName; 
	private int    mThreadFlag;
	private HttpCallback  mCallback;
	
	//请求成功
	Response.Listener<String> stringListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			// An empty body returns without any callback, so the caller sees onStartRequest and
			// nothing after it.
			if (response.equals("")) {return;}
			
			// A space is not a Base64 character; turning spaces back into '+' lets a body whose
			// '+' signs arrived as spaces still decode.
			if (response.contains(" ")) {
				response = response.replaceAll(" ", "+");
			}
			
			LoginR lr;
			try {
				//解密
				String str = new String(EncryptionTools.crypt(Base64.decode(response)));
			
				//解析
				Gson gson = new Gson();
				lr =gson.fromJson(str, LoginR.class);
				// Parsed once only as a check: a null status or one like "ok" throws here and is
				// caught, so the later parseInt calls cannot throw.
				Integer.parseInt(lr.getStatus());
			} catch (RuntimeException e) {
				// Not the Base64 of a JSON answer with a numeric status: reported as a failed request.
				errorListener.onErrorResponse(new ParseError(e));
				return;
			}
			
			//0表示 获取数据
			if (lr.getStatus().equals("0")) {
				// Only the exact string "0" counts as success; "00" parses to 0 but still takes
				// the error branch.
				mCallback.onFinish(mThreadName, mThreadFlag, lr);
			}else{
				
				if (WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, Integer.parseInt(lr.getStatus()),lr.getMsg())) {
					return;
				}
				if(Integer.parseInt(lr.getStatus())==1000){//身份失效

				}
				if(Integer.parseInt(lr.getStatus())==-10001){
					MyLogUtil.i("用户名密码错误");
				}
			}
		}
	};
	
	//请求失败
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		// Volley failures such as timeouts end here, as do parse failures forwarded from
		// onResponse.
		@Override
		public void onErrorResponse(VolleyError error) {
			WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, error);
		}
	};
	
	public LoginRequest(RequestQueue tQueue,HttpCallback callback, LoginRequestBean tRequestB, String strThreadName, int nFlag) {
		super();
		mThreadName = new String(strThreadName);
		mThreadFlag = nFlag;
		mCallback   = callback;
		this.tRequestB = tRequestB;
		this.tQueue    = tQueue;
	}

	
	/**
	 * onStartRequest fires before anything can fail; if building or encrypting the body throws,
	 * the helper gets -10001 with a null message and nothing is queued.
	 */
	public void run(){
		mCallback.onStartRequest(mThreadName, mThreadFlag);
		
		try {
			//json请求对象
			String strJsonBody = tRequestB.getJsonBody(tRequestB.getParamsHashMap());
			
			//加密
			final String httpSig = Base64.encode(EncryptionTools.crypt(strJsonBody.getBytes()));
			
			//请求url
			final String strUrl  = "https://api.example/client/seller/guest/login.php";
			
			MyLogUtil.i(strUrl);
			
			StringRequest stringRequest = new StringRequest(Request.Method.POST, strUrl, stringListener, errorListener){
				protected Map<String,String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("parm", httpSig);
					return map;
				}
			};
			stringRequest.setTag(mThreadName);
			stringRequest.setShouldCache(false);
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000*2, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			tQueue.add(stringRequest);
			
		} catch (Exception e) {
			WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, -10001, null);
		}
	}


}
