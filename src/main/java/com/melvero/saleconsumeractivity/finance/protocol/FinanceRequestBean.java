/*
 * Paged query values for FinanceRequest: page 1 with 20 entries per page unless changed, plus a
 * numeric state.
 */
package com.melvero.saleconsumeractivity.finance.protocol;

import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.network.HttpRequestBean;

import java.util.HashMap;

public class FinanceRequestBean extends HttpRequestBean {
    public String adminid;//业务员ID
    public int page=1;
    public int num=20;
    public int state;

    @Override
    public HttpRequestBaseFilter fillter() {
        HttpRequestBaseFilter tRbf = new HttpRequestBaseFilter(true, "adminid",
                "");
        return tRbf;
    }

    /**
     * All four values are always put; the ints go through String.valueOf, so a state left unset is
     * sent as "0".
     */
    public HashMap<String, String> getParamsHashMap() {
        HashMap<String, String> tParams = createBaseParamsHashMap();
        tParams.put("adminid", adminid);
        tParams.put("page", String.valueOf(page));
        tParams.put("num", String.valueOf(num));
        tParams.put("state", String.valueOf(state));
        return tParams;
    }
}
