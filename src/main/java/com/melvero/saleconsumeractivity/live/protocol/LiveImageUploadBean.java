/*
 * Collects the image-upload parameters: getParamsHashMap starts from the base map of
 * createBaseParamsHashMap and adds adminid and roomName, and LiveImageUpload hands that map to the
 * uploader with the file.
 */
package com.melvero.saleconsumeractivity.live.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

/**
 * 直播图片上传请求参数
 */
public class LiveImageUploadBean extends HttpRequestBean {

    public String adminid;
    public String roomName;

    @Override
    public HttpRequestBaseFilter fillter() {
        HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "", "");
        return tRbf;
    }

    @Override
    public HashMap<String, String> getParamsHashMap() {
        // Keys added after the base map replace any base entry of the same name, and an unset
        // field goes in as a null value.
        HashMap<String, String> params = createBaseParamsHashMap();
        params.put("adminid", adminid);
        params.put("roomName", roomName);
        return params;
    }
}
