/*
 * Holds the parameter for the push-URL request: adminid is added to the base map from
 * createBaseParamsHashMap, which LiveUrlRequest encrypts into the body it posts.
 */
package com.melvero.saleconsumeractivity.live.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

/**
 * 直播视频推流地址
 */
public class LiveUrlRequestBean extends HttpRequestBean {

    public String adminid;  // 用户信息的ID

    @Override
    public HttpRequestBaseFilter fillter() {
        HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "", "");
        return tRbf;
    }

    @Override
    public HashMap<String, String> getParamsHashMap() {
        // adminid replaces any base entry with the same key and goes in as null when unset.
        HashMap<String, String> params = createBaseParamsHashMap();
        params.put("adminid", adminid);
        return params;
    }
}
