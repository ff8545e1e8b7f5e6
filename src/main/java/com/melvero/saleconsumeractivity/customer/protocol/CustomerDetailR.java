/*
 * Response of the detail lookup. Gson fills content with a CustomerDetailBean, while status and
 * message come from HttpResponseBean.
 */
package com.melvero.saleconsumeractivity.customer.protocol;

import com.melvero.saleconsumeractivity.customer.bean.CustomerDetailBean;
import com.valvitec.wzframe.network.HttpResponseBean;

public class CustomerDetailR extends HttpResponseBean {

    private CustomerDetailBean content;

    public CustomerDetailBean getContent() {
        return content;
    }

    public void setContent(CustomerDetailBean content) {
        this.content = content;
    }
}
