/*
 * Gson target for the decrypted token reply: the inherited status and msg decide success, and
 * content holds the LiveTokenBean.
 */
package com.melvero.saleconsumeractivity.live.protocol;

import com.melvero.saleconsumeractivity.live.bean.LiveTokenBean;
import com.valvitec.wzframe.network.HttpResponseBean;

/**
 * 直播用户Token
 */
public class LiveTokenR extends HttpResponseBean {

    private LiveTokenBean content;

    public LiveTokenBean getContent() {
        return content;
    }

    public void setContent(LiveTokenBean content) {
        this.content = content;
    }
}
