/*
 * Turns request failures into an error code and a message text, then passes them to
 * HttpCallback.onRequestErr and returns whatever it returns. One overload handles codes from the
 * business logic, and the other classifies Volley exceptions by type. The codes -3, -10001, -10003
 * and -10004 are produced here.
 */
package com.valvitec.wzframe.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * HttpFactory 的error分类
 */
public class WzHttpErrorHelper {

	/*
	 * 逻辑异常处理函数。
	 */
	public static boolean startCallback(HttpCallback mCallback, String strThreadName, int
			tThreadFlag, int rCode, String errMsg) {
		String strErr = "";
		// Only -3, -1, 1000 and -11 keep their code. Any other code, such as 500, is reported as
		// -10001 with the given message.
		switch (rCode) {
		case -3:
			strErr = "服务异常";
			break;
		case -1:
			strErr = errMsg;
			break;
		case 1000:
			strErr = errMsg;
			break;
		case -11:
			strErr = "登录过期，请重新登录";
			break;
		default:
			rCode = -10001;
			strErr = errMsg;
			break;
		}
		return mCallback.onRequestErr(strThreadName, tThreadFlag, rCode, strErr);
	}

	/*
	 * Volley系统异常处理函数。
	 */
	public static boolean startCallback(HttpCallback mCallback, String strThreadName, int
			tThreadFlag, VolleyError error) {
		String strErr = "";
		int errcode = 0;
		// Timeouts are tested first. Server and auth failures come before network and
		// no-connection failures, and any remaining VolleyError falls to -3.
		if (error instanceof TimeoutError) {
			strErr = "服务器连接超时";
			errcode = -10003;
		} else if (isServerProblem(error)) {
			strErr = handleServerError(error);
			errcode = -3;
		} else if (isNetworkProblem(error)) {
			strErr = "网络出现异常,请设置后重试!";
			errcode = -10004;
		} else {
			strErr = "服务器异常";
			errcode = -3;
		}
		return mCallback.onRequestErr(strThreadName, tThreadFlag, errcode, strErr);
	}

	/**
	 * 判断网络问题
	 * 
	 * @param error
	 * @return
	 */
	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}

	/**
	 * 判断服务器异常
	 * 
	 * @param error
	 * @return
	 */
	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}

	/**
	 * 处理服务器异常 Number Error Problem
	 * 
	 * @param err
	 * @return
	 */
	private static String handleServerError(Object err) {
		String problem = "服务异常";
		VolleyError error = (VolleyError) err;
		NetworkResponse response = error.networkResponse;

		if (response != null) {
			// 401, 404 and 422 share one message. Other statuses, and a missing response, keep
			// "服务异常".
			switch (response.statusCode) {
			case 404:
			case 422:
			case 401:
				try {
					problem = "服务返回可能发生错误";
				} catch (Exception e) {
					e.printStackTrace();
					problem = error.getMessage();
				}
				break;
			default:
				problem = "服务异常";
				break;
			}
		}
		return problem;
	}
}
