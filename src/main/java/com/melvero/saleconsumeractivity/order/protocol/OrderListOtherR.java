/*
 * Parsed answer of the order-list call filtered by state; Gson fills content from the JSON.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.melvero.saleconsumeractivity.order.bean.OrderListOtherBean;
import com.valvitec.wzframe.network.HttpResponseBean;

public class OrderListOtherR extends HttpResponseBean {
	/**
	 * Gson sets this field by its name "content"; it stays null when the answer has no such field.
	 */
	private OrderListOtherBean content;

	public OrderListOtherBean getContent() {
		return content;
	}

	public void setContent(OrderListOtherBean content) {
		this.content = content;
	}

}
