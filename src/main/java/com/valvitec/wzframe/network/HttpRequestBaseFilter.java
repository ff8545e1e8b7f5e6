/*
 * Holds one validation result for request data: a flag, the field it describes and its error text.
 */
package com.valvitec.wzframe.network;

/**
 * 自定义http请求的数据类 参数的合法性判断
 */
public class HttpRequestBaseFilter {
	public boolean bFilterFlag = false;
	public String field;
	public String errMsg;

	/*
	 * tFilterFlag:判断标志 tField：描述字段 tErrMsg：错误信息
	 */
	public HttpRequestBaseFilter(boolean tFilterFlag, String tField,
			String tErrMsg) {
		bFilterFlag = tFilterFlag;
		// A null field or message throws NullPointerException here.
		field = new String(tField);
		errMsg = new String(tErrMsg);
	}
}
