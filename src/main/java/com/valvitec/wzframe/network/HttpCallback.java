package com.valvitec.wzframe.network;

/**
 * http请求的回调：开始、完成、出错、取消。
 */
public interface HttpCallback {
	void onStartRequest(String strThreadName, int tThreadFlag);

	void onFinish(String strThreadName, int tThreadFlag, Object obj);

	/**
	 * strMsg may be null when the request could not be built.
	 */
	boolean onRequestErr(String strThreadName, int tThreadFlag, int errCode, String strMsg);

	void onCancelRequest();
}
