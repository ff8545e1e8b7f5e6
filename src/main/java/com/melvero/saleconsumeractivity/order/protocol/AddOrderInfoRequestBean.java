/*
 * Holds the order-creation parameters and flattens them into the string map that
 * AddOrderInfoRequest serialises and encrypts.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class AddOrderInfoRequestBean extends HttpRequestBean{
	
	
	
	 public String adminid;
	
	 public String marketid;
	 public String companyid;
	 public String productid;
	 public String ordertype;
	 public String aptime;
	 public String note;
	 public String serviceInfo;
	 public String business_user;
	
	

	/**
	 * Builds a new filter around the "adminid" key on every call; its effect is decided by
	 * HttpRequestBaseFilter.
	 */
	@Override
	public HttpRequestBaseFilter fillter() {
		HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "adminid",
				"");
		return tRbf;
	}

	public HashMap<String, String> getParamsHashMap() {
		HashMap<String, String> h = createBaseParamsHashMap();// 基类参数，已经完成赋值。
		// Each field is put under its own name after the base parameters. A null field is stored
		// as a null value, and an equal base key is overwritten.
		h.put("adminid", adminid);
		h.put("marketid", marketid);
		h.put("companyid", companyid);
		h.put("productid", productid);
		h.put("ordertype",ordertype);
		h.put("aptime", aptime);
		h.put("note", note);
		h.put("serviceInfo", serviceInfo);
		h.put("business_user", business_user);
		return h;
	}
}
