/*
 * Password-change parameters: adminid, the current password and newpwd are added to the base
 * parameter map that UpdatePwdRequest turns into its encrypted JSON body.
 */
package com.melvero.saleconsumeractivity.user.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

/**
 * 修改用户密码
 */

public class UpdatePwdRequestBean extends HttpRequestBean {

    public String adminid;

    public String password;

    public String newpwd;


    @Override
    public HttpRequestBaseFilter fillter() {
        HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "", "");
        return tRbf;
    }

    @Override
    public HashMap<String, String> getParamsHashMap() {
        // Each call builds a fresh map, so the fields are read when the request is built and unset
        // ones go in as null.
        HashMap<String, String> params = createBaseParamsHashMap();

        params.put("adminid", adminid);

        params.put("password", password);

        params.put("newpwd", newpwd);
        return params;
    }

}
