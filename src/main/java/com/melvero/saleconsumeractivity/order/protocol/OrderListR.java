/*
 * Parsed answer of the order-confirm list call; Gson fills content from the JSON.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.melvero.saleconsumeractivity.order.bean.OrderListBean;
import com.valvitec.wzframe.network.HttpResponseBean;

public class OrderListR extends HttpResponseBean {
	/**
	 * Gson fills this field from the "content" entry by field name; it is null when that entry is
	 * absent.
	 */
	private OrderListBean content;

	public OrderListBean getContent() {
		return content;
	}

	public void setContent(OrderListBean content) {
		this.content = content;
	}

}
