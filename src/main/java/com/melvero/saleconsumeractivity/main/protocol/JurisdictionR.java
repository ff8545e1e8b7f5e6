/*
 * Response parsed by JurisdictionRequest from the decrypted JSON: the base status and message plus
 * a JurisdictionBean content.
 */
package com.melvero.saleconsumeractivity.main.protocol;

import com.melvero.saleconsumeractivity.main.bean.JurisdictionBean;
import com.valvitec.wzframe.network.HttpResponseBean;

public class JurisdictionR extends HttpResponseBean {

    private JurisdictionBean content;

    public JurisdictionBean getContent() {
        return content;
    }

    public void setContent(JurisdictionBean content) {
        this.content = content;
    }

}
