package com.melvero.saleconsumeractivity.order.protocol;

import com.melvero.saleconsumeractivity.order.bean.FinanceBean;
import com.valvitec.wzframe.network.HttpResponseBean;

/**
 * Answer model holding a FinanceBean in its content field, beside the status and message inherited
 * from HttpResponseBean.
 */
public class FinanceOrderR extends HttpResponseBean {
	private FinanceBean content;
	public FinanceBean getContent() {
		return content;
	}
	public void setContent(FinanceBean content) {
		this.content = content;
	}

}
