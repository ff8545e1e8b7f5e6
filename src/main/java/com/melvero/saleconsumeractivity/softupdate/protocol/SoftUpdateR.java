/*
 * Response model into which Gson maps the JSON content array as a list of SoftUpdateBean, next to
 * the status and message inherited from HttpResponseBean that SoftUpdateRequest reads.
 */
package com.melvero.saleconsumeractivity.softupdate.protocol;

import com.melvero.saleconsumeractivity.softupdate.bean.SoftUpdateBean;
import com.valvitec.wzframe.network.HttpResponseBean;

import java.util.List;

public class SoftUpdateR extends HttpResponseBean {

    /**
     * Null when the JSON has no content key, because Gson leaves absent fields at their default.
     */
    private List<SoftUpdateBean> content;

    public List<SoftUpdateBean> getContent() {
        return content;
    }

    public void setContent(List<SoftUpdateBean> content) {
        this.content = content;
    }


    @Override
    public String toString() {
        return "SoftUpdateR{" +
                "content=" + content +
                '}';
    }
}
