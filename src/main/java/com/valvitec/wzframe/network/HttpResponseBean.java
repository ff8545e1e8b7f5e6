/*
 * Base shape of every JSON answer, read by Gson into the two private fields, which have no
 * setters.
 */
package com.valvitec.wzframe.network;

/**
 * http返回数据的基类（Gson解析）：status为"0"表示成功，msg为提示信息；子类加content。
 */
public class HttpResponseBean {
	private String status;
	private String msg;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
