/*
 * Request parameters for the statistics call: the base parameter map plus adminid, month and year,
 * with a filter built on the adminid key.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class StatisticRequestBean extends HttpRequestBean {
    public String adminid;
    public String month;
    public String year;

    public StatisticRequestBean() {
        super();
    }

    public HttpRequestBaseFilter fillter() {
        HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "adminid", "");
        return tRbf;
    }

    public HashMap<String, String> getParamsHashMap() {
        HashMap<String, String> map = createBaseParamsHashMap();

        // Values go in as assigned, null included, and replace any base entries that have the same
        // keys.
        map.put("adminid", adminid);
        map.put("month", month);
        map.put("year", year);
        return map;
    }

}
