/*
 * Parameter set for the price edit. getParamsHashMap adds adminid, companyid, productid and price
 * to the inherited base map, and ProductPriceEditRequest sends the result.
 */
package com.melvero.saleconsumeractivity.product.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class ProductPriceEditRequestBean extends HttpRequestBean
{
    public String adminid;
    public String companyid;
    public String productid;
    public String price;
    @Override
    public HttpRequestBaseFilter fillter() {
        HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "adminid","");
        return tRbf;
    }
    public HashMap<String,String> getParamsHashMap() {
        HashMap<String, String> params = createBaseParamsHashMap();
        params.put("adminid", adminid);
        params.put("companyid", companyid);
        params.put("productid", productid);
        // price is sent as the given text; no numeric check happens before the request.
        params.put("price", price);
        return params;
    }

}
