/*
 * Carries the export filters plus a mail address and flattens them into the parameter map for
 * ExportOrderRequest.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

/**
 * 发送邮件到邮箱
 */
public class ExportOrderRequestBean extends HttpRequestBean{
	
	
	
	 public String adminid;
	
	 public String market_name;
	 public String sellerid;
	 public String companyid;
	 public String stateid;
	 public String startdate;
	 public String enddate;
	 public String aptime_startdate;
	 public String aptime_enddate;
	 public String email;
	 
	
	

	/**
	 * Returns a new filter keyed on "adminid" each call; its behaviour belongs to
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
		// All ten fields are sent unconditionally, so an unset field appears as a null value, and
		// any base parameter with the same key is replaced.
		h.put("adminid", adminid);
		h.put("market_name", market_name);
		h.put("sellerid", sellerid);
		h.put("companyid", companyid);
		h.put("stateid",stateid);
		h.put("startdate", startdate);
		h.put("enddate", enddate);
		h.put("aptime_startdate", aptime_startdate);
		h.put("aptime_enddate", aptime_enddate);
		h.put("email", email);
		return h;
	}
}
