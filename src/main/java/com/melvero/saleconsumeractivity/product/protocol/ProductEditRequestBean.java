/*
 * Request parameters for the flag edit. getParamsHashMap starts from the inherited base map and
 * adds the six public fields under keys of the same names, for ProductEditRequest to serialize.
 */
package com.melvero.saleconsumeractivity.product.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class ProductEditRequestBean extends HttpRequestBean
{
    public String adminid;
    public String companyid;
    public String productid;
    public String flag;
    public String start_time;
    public String end_time;
    @Override
    public HttpRequestBaseFilter fillter() {
        // Built with true and the key "adminid", whereas ProductRequestBean passes an empty key.
        HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "adminid","");
        return tRbf;
    }
    public HashMap<String,String> getParamsHashMap() {
        // put replaces any base entry with the same key, and fields that were never set go in as
        // null values.
        HashMap<String, String> params = createBaseParamsHashMap();
        params.put("adminid", adminid);
        params.put("companyid", companyid);
        params.put("productid", productid);
        params.put("flag", flag);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        return params;
    }

}
