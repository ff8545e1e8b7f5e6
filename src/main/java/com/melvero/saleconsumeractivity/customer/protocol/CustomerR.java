/*
 * Response of the customer list call. Gson fills content with a CustomerBean holding the count and
 * entries.
 */
package com.melvero.saleconsumeractivity.customer.protocol;

import com.melvero.saleconsumeractivity.customer.bean.CustomerBean;
import com.valvitec.wzframe.network.HttpResponseBean;

public class CustomerR extends HttpResponseBean {

    private CustomerBean content;

    public CustomerBean getContent() {
        return content;
    }

    public void setContent(CustomerBean content) {
        this.content = content;
    }
}
