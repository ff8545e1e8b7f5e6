/*
 * Builds the list query. getParamsHashMap starts from createBaseParamsHashMap and adds page, num,
 * adminid and name, turning the two numbers into text.
 */
package com.melvero.saleconsumeractivity.customer.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class CustomerRequestBean extends HttpRequestBean {
    @Override
    public HttpRequestBaseFilter fillter() {
        HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "", "");
        return tRbf;
    }

    /**
     * By default the query asks for page 1 with 20 entries. Setting page to 3 sends "3", while num
     * stays "20".
     */
    public int page=1;
    public int num=20;
    public String adminid;
    public String name;

    public HashMap<String, String> getParamsHashMap() {
        HashMap<String, String> tParams = createBaseParamsHashMap();
        tParams.put("page", String.valueOf(page));
        tParams.put("num", String.valueOf(num));
        tParams.put("adminid", adminid);
        tParams.put("name", name);
        return tParams;
    }
}
