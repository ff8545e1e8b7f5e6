/*
 * Carries the order id and service info for a load action and adds them to the base parameters for
 * LoadingRequest.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

/**
 * 装载
 */
public class LoadingRequestBean extends HttpRequestBean{
	
	
	
	 public String adminid;
	
	 public String orderid;
	 public String serviceInfo;
	 
	
	

	@Override
	public HttpRequestBaseFilter fillter() {
		HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "adminid",
				"");
		return tRbf;
	}

	/**
	 * Fields go in as they are, nulls included, and replace any base parameter with the same key.
	 */
	public HashMap<String, String> getParamsHashMap() {
		HashMap<String, String> h = createBaseParamsHashMap();// 基类参数，已经完成赋值。
		h.put("adminid", adminid);
		h.put("orderid", orderid);
		h.put("serviceInfo", serviceInfo);
		return h;
	}
}
