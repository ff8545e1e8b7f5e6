/*
 * Holds the finance-list filters and paging values and builds the parameter map for
 * FinanceOrderRequest, leaving out empty optional filters.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import android.text.TextUtils;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class FinanceOrderRequestBean extends HttpRequestBean{
	
	
	
	 public String adminid;
	
	 /**
	  * These filters default to "" so that, unless set, getParamsHashMap omits them.
	  */
	 public String market_name="";
	 public String sellerid="";
	 public String companyid="";
	 public String stateid="";
	 public String startdate="";
	 public String enddate="";
	 /**
	  * The first page with 20 rows, sent as "1" and "20".
	  */
	 public int page=1;
	 public int num=20;
	 
	 public String aptime_startdate;
	 public String aptime_enddate;
	
	

	@Override
	public HttpRequestBaseFilter fillter() {
		HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "adminid",
				"");
		return tRbf;
	}

	public HashMap<String, String> getParamsHashMap() {
		HashMap<String, String> h = createBaseParamsHashMap();// 基类参数，已经完成赋值。
		h.put("adminid", adminid);
		// TextUtils.isEmpty is true for both null and "", so either value keeps the key out of the
		// map.
		if(!TextUtils.isEmpty(market_name)){
			h.put("market_name", market_name);
		}
		if(!TextUtils.isEmpty(sellerid)){
			h.put("sellerid", sellerid);
		}
		if(!TextUtils.isEmpty(companyid)){
			h.put("companyid", companyid);
		}
		if(!TextUtils.isEmpty(startdate)){
			h.put("startdate", startdate);
		}
		if(!TextUtils.isEmpty(enddate)){
			h.put("enddate", enddate);
		}
		// stateid is always sent, even when it is "".
		h.put("stateid", stateid);
		h.put("page", String.valueOf(page));
		h.put("num", String.valueOf(num));
		// The appointment dates are not filtered and default to null, so they go in as null values
		// unless set.
		h.put("aptime_startdate", aptime_startdate);
		h.put("aptime_enddate", aptime_enddate);
		return h;
	}
}
