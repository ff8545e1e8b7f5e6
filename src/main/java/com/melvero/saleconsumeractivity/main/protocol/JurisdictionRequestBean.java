/*
 * Request parameters for JurisdictionRequest: the base parameter map plus adminid, with a filter
 * naming adminid.
 */
package com.melvero.saleconsumeractivity.main.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class JurisdictionRequestBean extends HttpRequestBean {

    public String adminid;

    /**
     * 请求参数fillter
     */
    public HttpRequestBaseFilter fillter() {

        HttpRequestBaseFilter tRbf=new HttpRequestBaseFilter(true, "adminid","不能为空");
        return tRbf;

    }
    public HashMap<String, String> getParamsHashMap() {
        HashMap<String, String> params=createBaseParamsHashMap();

        // Put after the base map, so it replaces any adminid key already there; a null adminid is
        // stored as a null value.
        params.put("adminid", adminid);

        return params;
    }
}
