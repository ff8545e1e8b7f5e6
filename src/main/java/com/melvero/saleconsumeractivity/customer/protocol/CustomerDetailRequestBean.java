/*
 * Builds the parameters for the detail lookup. getParamsHashMap starts from
 * createBaseParamsHashMap and adds adminid and userid under those keys, and CustomerDetailRequest
 * turns the map into the JSON body.
 */
package com.melvero.saleconsumeractivity.customer.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class CustomerDetailRequestBean extends HttpRequestBean {
    @Override
    public HttpRequestBaseFilter fillter() {
        HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "", "");
        return tRbf;
    }
    public String adminid;
    public String userid;

    public HashMap<String, String> getParamsHashMap() {
        HashMap<String, String> tParams = createBaseParamsHashMap();
        tParams.put("adminid", adminid);
        tParams.put("userid", userid);
        return tParams;
    }
}
