/*
 * Adds companyid and product to the base parameter map that ProductListRequest turns into its JSON
 * body.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class ProductListRequestBean extends HttpRequestBean {

	public String companyid;
	public String product;

	@Override
	public HttpRequestBaseFilter fillter() {
		HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "adminid", "");
		return tRbf;
	}
	
	@Override
	public HashMap<String, String> getParamsHashMap() {
		// Only these two keys are added to what createBaseParamsHashMap returns.
		HashMap<String, String> params = createBaseParamsHashMap();
		params.put("companyid", companyid);
		params.put("product", product);
		return params;
	}
}
