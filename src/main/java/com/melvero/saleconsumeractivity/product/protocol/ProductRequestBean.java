/*
 * Query parameters for the product list, all sent as strings through getParamsHashMap on top of
 * the inherited base map.
 */
package com.melvero.saleconsumeractivity.product.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class ProductRequestBean extends HttpRequestBean
{
    /**
     * The defaults are page 1 and num 20; String.valueOf turns them into "1" and "20" in the map.
     */
    public int page = 1;
    public int num = 20;
    /**
     * String fields default to empty text, so a fresh bean sends every key without a null value.
     */
    public String adminid = "";
    public String company = "";
    public String companyid = "";
    public String grade = "";
    public String level = "";
    public String flagid = "";
    @Override
    public HttpRequestBaseFilter fillter() {
        HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "","");
        return tRbf;
    }
    public HashMap<String,String> getParamsHashMap() {
        HashMap<String, String> params = createBaseParamsHashMap();
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(num));
        params.put("adminid", adminid);
        params.put("company", company);
        params.put("companyid", companyid);
        params.put("grade", grade);
        params.put("level", level);
        params.put("flagid", flagid);
        return params;
    }

}
