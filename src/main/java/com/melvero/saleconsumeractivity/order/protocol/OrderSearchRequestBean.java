/*
 * Holds the filter fields of an order search and flattens them into the string map that
 * OrderSearchRequest turns into its JSON body.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class OrderSearchRequestBean extends HttpRequestBean {

	public String adminid; // 使用人username
	public String market_name = "";  // 市场名称
	public String sellerid = ""; // 销售人username
	public String companyid = "";//客户所属公司编号
	public String stateid = ""; // 订单状态
	public String startdate = ""; // 开始日期
	public String enddate = ""; // 结束日期
	public String aptime_startdate;//预约收货开始时间
	public String aptime_enddate;//预约收货结束时间
	/**
	 * Paging defaults ask for page 1 with 20 rows, which appear in the map as "1" and "20".
	 */
	public int page = 1; // 请求的页码
	public int num = 20; // 每页条数

	@Override
	public HttpRequestBaseFilter fillter() {
		HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "adminid",
				"");
		return tRbf;
	}

	@Override
	public HashMap<String, String> getParamsHashMap() {
		// The puts below add keys to, or overwrite keys in, the base map. adminid and the two
		// aptime fields have no default, so when left unset they go in as null.
		HashMap<String, String> params = createBaseParamsHashMap();
		params.put("adminid", adminid);
		params.put("market_name", market_name);
		params.put("sellerid", sellerid);
		params.put("companyid", companyid);
		params.put("stateid", stateid);
		params.put("startdate", startdate);
		params.put("enddate", enddate);
		params.put("aptime_startdate", aptime_startdate);
		params.put("aptime_enddate", aptime_enddate);
		params.put("page", String.valueOf(page));
		params.put("num", String.valueOf(num));
		
		return params;
	}
}
