/*
 * Sends a truck-load action for an order and reports the outcome to an HttpCallback. run() encodes
 * the bean's JSON parameters by encryption plus Base64 and queues a Volley POST carrying them as
 * "parm". stringListener reverses the encoding, parses a LoadingR and calls onFinish or
 * WzHttpErrorHelper. errorListener handles network and parse errors through the same helper, and
 * each callback carries the constructor's thread name and flag.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import android.support.v4.app.FragmentActivity;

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
 * 装载
 */
public class LoadingRequest extends LoginTimeout{
	
	private boolean isRequest=false;
	
	/**
	 * 成功后的回调接口
	 */
	Response.Listener<String> stringListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
		// With an empty body no callback is made.
		if (!response.equals("")) {
				// Spaces are not Base64 characters, so each becomes '+', e.g. "q r=" becomes
				// "q+r=".
				if (response.contains(" "))
					response = response.replaceAll(" ", "+");
				LoadingR  lr = null;
				try {
					String str = new String(EncryptionTools.crypt(Base64
							.decode(response)));
					Gson gson = new Gson();
					lr = gson.fromJson(str, LoadingR.class);
					// Throws for a null parse result or a missing or non-numeric status; the catch
					// reports these as ParseError.
					Integer.parseInt(lr.getStatus());
				} catch (RuntimeException e) {
					// Not the Base64 of a JSON answer with a numeric status: reported as a failed request.
					errorListener.onErrorResponse(new ParseError(e));
					return;
				}
				// Success means the exact string "0"; any other numeric status, e.g. "1000", goes
				// to the error helper with the message.
				if (lr.getStatus().equals("0")) {
					mCallback.onFinish(mThreadName, mThreadFlag, lr);
				}
				else if (!WzHttpErrorHelper.startCallback(mCallback,
						mThreadName, mThreadFlag, Integer.parseInt(lr.getStatus()), lr.getMsg())) {
					if (Integer.parseInt(lr.getStatus()) == 1000){
					}
				}
			}
		}
	};

	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			WzHttpErrorHelper.startCallback(mCallback, mThreadName, mThreadFlag, error);
		}
	};

	private String mThreadName;
	private int mThreadFlag;
	private HttpCallback mCallback;
	private LoadingRequestBean tReqestB;
	private RequestQueue tQueue;
	private FragmentActivity mContext;

	public LoadingRequest(FragmentActivity context ,RequestQueue cqueue,
			HttpCallback mCallback, LoadingRequestBean tReqestB,
			String strThreadName, int nFlag) {
		this.mThreadName = new String(strThreadName);
		this.mThreadFlag = nFlag;
		this.mCallback = mCallback;
		this.tReqestB = tReqestB;
		this.tQueue=cqueue;
		this.mContext=context;
	}

	public void run() {
		// Not inside the try, so a failure here skips the -10001 fallback.
		mCallback.onStartRequest(mThreadName, mThreadFlag);
		try {
			final String requestBody = tReqestB.getJsonBody(tReqestB
					.getParamsHashMap());
			final String httpSig = Base64
					.encode(EncryptionTools.crypt(requestBody.getBytes()));
			String strUrl =  "https://api.orders.example/client/seller/action/truck_load.php";
			MyLogUtil.i(strUrl +"?"+ requestBody);
			StringRequest stringRequest = new StringRequest(Request.Method.POST,strUrl,
					stringListener,
					errorListener){
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("parm", httpSig);
					return map;
				}
			};
			// Tagged with the thread name so the queue can cancel it by that tag.
			stringRequest.setTag(mThreadName);
					stringRequest.setShouldCache(false);
					// Each attempt may take up to 20000 ms, with Volley's default retries and
					// backoff.
					stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
							DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
					tQueue.add(stringRequest);

				} catch (Exception e) {
					// Failures in JSON building, encryption or queueing are reported as status
					// -10001 with a null message.
					WzHttpErrorHelper.startCallback(mCallback, mThreadName,
							mThreadFlag, -10001,
							null);
				}
			}
	}
