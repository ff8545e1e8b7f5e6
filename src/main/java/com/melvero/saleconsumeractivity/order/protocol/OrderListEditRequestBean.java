/*
 * Parameters of the order-edit call. orderid, state, ordertype, aptime, serviceInfo and adminid
 * are always put, null included. companyid, productid and note are put only when TextUtils.isEmpty
 * reports them as non-null and non-empty.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import android.text.TextUtils;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class OrderListEditRequestBean extends HttpRequestBean {
	public String adminid;
	public String companyid;
	public String orderid;
	public String state;
	public String note;
	public String aptime;
	public String ordertype;
	public String serviceInfo;
	public String productid;//用以记录工单的产品id

	@Override
	public HttpRequestBaseFilter fillter() {
		// A new filter is built on every call, always with the same three arguments.
		HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true,"adminid","");
		return tRbf;
	}
	
	public HashMap<String, String> getParamsHashMap(){
		HashMap<String, String> params = createBaseParamsHashMap();
		params.put("adminid", adminid);

		// A null or "" companyid leaves any base-map "companyid" untouched; a non-empty one
		// replaces it.
		if(!TextUtils.isEmpty(companyid)) {
			params.put("companyid", companyid);
		}

		if(!TextUtils.isEmpty(productid)){
			params.put("productid",productid);
		}

		params.put("orderid", orderid);
		params.put("state", state);
		params.put("ordertype", ordertype);
		// Leaving note empty omits the key, so the body sends no "note" at all rather than an
		// empty string.
		if(!TextUtils.isEmpty(note)){
			params.put("note",note);
		}
		params.put("aptime", aptime);
		params.put("serviceInfo", serviceInfo);
		
		return params;
	}
}
