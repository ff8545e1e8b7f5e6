/*
 * Gson target for the decrypted push-URL reply: the inherited status and msg, plus content as a
 * LiveUrlBean.
 */
package com.melvero.saleconsumeractivity.live.protocol;

import com.melvero.saleconsumeractivity.live.bean.LiveUrlBean;
import com.valvitec.wzframe.network.HttpResponseBean;

/**
 * 直播地址URL
 */
public class LiveUrlR extends HttpResponseBean {

    private LiveUrlBean content;

    public LiveUrlBean getContent() {
        return content;
    }

    public void setContent(LiveUrlBean content) {
        this.content = content;
    }
}
