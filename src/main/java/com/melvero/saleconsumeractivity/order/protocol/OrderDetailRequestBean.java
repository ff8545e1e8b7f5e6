/*
 * Parameters for the order-detail call: the base parameter map plus orderid, which
 * OrderDetailRequest.run() turns into JSON.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class OrderDetailRequestBean extends HttpRequestBean {
	public String orderid;
	@Override
	public HttpRequestBaseFilter fillter() {
		HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true,"adminid","");
		return tRbf;
	}
	
	public HashMap<String, String> getParamsHashMap(){
		HashMap<String, String> params = createBaseParamsHashMap();
		// orderid is put even when null, and it replaces any "orderid" already in the base map.
		params.put("orderid", orderid);
		
		return params;
	}
}
