/*
 * Parameters for the paged, state-filtered order list. The base map plus adminid, page, num and
 * state are all put, including nulls.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class OrderListOtherRequestBean extends HttpRequestBean {
	public String adminid;
	/**
	 * Starts at 1; with num at 20, the second page is asked for by setting page to 2, which is
	 * sent as "2".
	 */
	public int page = 1;
	public int num = 20;
	public String state;
	
	@Override
	public HttpRequestBaseFilter fillter() {
		HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true,"adminid","");
		return tRbf;
	}
	
	public HashMap<String, String> getParamsHashMap(){
		HashMap<String, String> params = createBaseParamsHashMap();
		params.put("adminid", adminid);
		params.put("page", String.valueOf(page));
		params.put("num", String.valueOf(num));
		// state is put even when null.
		params.put("state", state);
		return params;
	}
}
