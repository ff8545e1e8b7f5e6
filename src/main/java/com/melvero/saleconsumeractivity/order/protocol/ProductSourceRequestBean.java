/*
 * Adds adminid and company to the base parameter map that ProductSourceRequest turns into its JSON
 * body.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class ProductSourceRequestBean extends HttpRequestBean {

	public String adminid;
	public String company;

	@Override
	public HttpRequestBaseFilter fillter() {
		HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "adminid",	"");
		return tRbf;
	}

	@Override
	public HashMap<String, String> getParamsHashMap() {
		// Unset fields go in as null, since HashMap accepts null values.
		HashMap<String, String> params = createBaseParamsHashMap();
		params.put("adminid", adminid);
		params.put("company", company);
		return params;
	}
}
