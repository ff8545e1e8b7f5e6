/*
 * Answer model holding an OrderDetailBean in its content field, beside the status and message
 * inherited from HttpResponseBean.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.melvero.saleconsumeractivity.order.bean.OrderDetailBean;
import com.valvitec.wzframe.network.HttpResponseBean;

public class OrderDetailR extends HttpResponseBean {
	private OrderDetailBean content;
	public OrderDetailBean getContent() {
		return content;
	}
	public void setContent(OrderDetailBean content) {
		this.content = content;
	}

}
