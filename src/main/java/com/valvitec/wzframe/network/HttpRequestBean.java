/*
 * Request parameter base: subclasses supply a validity filter and a parameter map, and getJsonBody
 * turns that map into the JSON text.
 */
package com.valvitec.wzframe.network;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * http请求参数的基类：子类填写参数表，getJsonBody把参数表转成一个JSON对象。
 */
public abstract class HttpRequestBean {

	/**
	 * 参数的合法性判断
	 */
	public abstract HttpRequestBaseFilter fillter();

	/**
	 * 请求参数表，以createBaseParamsHashMap为底
	 */
	public abstract HashMap<String, String> getParamsHashMap();

	/**
	 * 公共参数表，目前为空
	 */
	protected HashMap<String, String> createBaseParamsHashMap() {
		// Returns a new map on each call, so entries one request adds do not reach another.
		return new HashMap<String, String>();
	}

	/**
	 * 参数表转为一个JSON对象的字符串；值为null的项不写入。
	 */
	public String getJsonBody(HashMap<String, String> map) {
		// Keys follow HashMap iteration order, which is unspecified. Values are strings, so {a=1}
		// becomes {"a":"1"}.
		return new Gson().toJson(map);
	}
}
