/*
 * Carries one order's change request. Its fields are laid over the base parameter map to form
 * PayEditRequest's JSON body.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class PayEditRequestBean extends HttpRequestBean {
	public String adminid;
	public String orderid;//接口名:	order_modify;	访问路径:	client/admin/action/order_modify.php;	请求方式:	post
	public String serviceInfo;
	public String state;
	
	@Override
	public HttpRequestBaseFilter fillter() {
		HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "adminid", "");
		return tRbf;
	}

	@Override
	public HashMap<String, String> getParamsHashMap() {
		// Each field goes in as it is, including null when the caller left it unset, since HashMap
		// accepts null values.
		HashMap<String, String> params = createBaseParamsHashMap();
		params.put("adminid", adminid);// 用户名
		params.put("orderid", orderid);
		params.put("serviceInfo", serviceInfo);
		params.put("state", state);
		return params;
	}
}
