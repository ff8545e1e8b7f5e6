/*
 * Holds the form values for the bill call and turns them into the parameter map that BillRequest
 * serialises to JSON. The map starts from the base parameters and adds this class's fields under
 * keys of the same names.
 */
package com.melvero.saleconsumeractivity.finance.protocol;

import android.text.TextUtils;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class BillRequestBean extends HttpRequestBean {
    public String adminid;//业务员ID
    public String companyid;
    public String productid;
    public String orderid;
    public String state;
    public String ordertype;
    public String note;
    public String aptime;
    public String serviceInfo;

    @Override
    public HttpRequestBaseFilter fillter() {
        HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "adminid",
                "");
        return tRbf;
    }

    /**
     * companyid, productid and note are left out when null or empty. Every other field is always
     * put, so an unset field goes into the map as a null value.
     */
    public HashMap<String, String> getParamsHashMap() {
        HashMap<String, String> tParams = createBaseParamsHashMap();
        tParams.put("adminid", adminid);
        if (!TextUtils.isEmpty(companyid)){
            tParams.put("companyid", companyid);
        }
        if (!TextUtils.isEmpty(productid)){
            tParams.put("productid", productid);
        }
        tParams.put("orderid", orderid);
        tParams.put("state", state);
        tParams.put("ordertype", ordertype);
        if (!TextUtils.isEmpty(note)){
            tParams.put("note", note);
        }
        tParams.put("aptime", aptime);
        tParams.put("serviceInfo",serviceInfo);
        return tParams;
    }
}
