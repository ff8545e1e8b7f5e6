/*
 * Carries the fields of a customer add or edit call. getParamsHashMap starts from
 * createBaseParamsHashMap and adds the eight public fields under their own names, so the JSON keys
 * match the field names. CustomerEditRequest turns this map into the request body.
 */
package com.melvero.saleconsumeractivity.customer.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class CustomerEditRequestBean extends HttpRequestBean {
    @Override
    public HttpRequestBaseFilter fillter() {
        HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "", "");
        return tRbf;
    }

    public String adminid;
    public String userid;
    public String name;
    public String mobile;
    public String contact;
    public String level;
    public String usertype;
    public String address;

    /**
     * Unset fields go in as null values, which HashMap accepts. How they appear in the JSON
     * depends on getJsonBody.
     */
    public HashMap<String, String> getParamsHashMap() {
        HashMap<String, String> tParams = createBaseParamsHashMap();
        tParams.put("adminid", adminid);
        tParams.put("userid", userid);
        tParams.put("name", name);
        tParams.put("mobile", mobile);
        tParams.put("contact", contact);
        tParams.put("level", level);
        tParams.put("usertype", usertype);
        tParams.put("address", address);
        return tParams;
    }
}
