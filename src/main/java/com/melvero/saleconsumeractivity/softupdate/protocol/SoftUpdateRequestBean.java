/*
 * Request parameters made only of the base map from createBaseParamsHashMap. Its filter is built
 * from a constant true flag and empty strings and does not depend on any field.
 */
package com.melvero.saleconsumeractivity.softupdate.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class SoftUpdateRequestBean extends HttpRequestBean {

    public HttpRequestBaseFilter fillter() {
        HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "", "");
        return tRbf;
    }

    public HashMap<String, String> getParamsHashMap() {
        HashMap<String, String> params = createBaseParamsHashMap();
        return params;
    }

}
