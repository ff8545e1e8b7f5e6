/*
 * Parsed search answer; Gson fills content from the JSON "content" entry.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.melvero.saleconsumeractivity.order.bean.OrderSearchBean;
import com.valvitec.wzframe.network.HttpResponseBean;

public class OrderSearchR extends HttpResponseBean {
	/**
	 * Set by Gson through the field name "content"; stays null if the answer lacks that entry.
	 */
	private OrderSearchBean content;

	public OrderSearchBean getContent() {
		return content;
	}

	public void setContent(OrderSearchBean content) {
		this.content = content;
	}

}
