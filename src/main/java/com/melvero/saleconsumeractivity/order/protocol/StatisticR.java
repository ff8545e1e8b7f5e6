/*
 * Response bean holding a StatisticBean that Gson reads from the JSON key content, next to the
 * inherited status and message.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.melvero.saleconsumeractivity.order.bean.StatisticBean;
import com.valvitec.wzframe.network.HttpResponseBean;

public class StatisticR extends HttpResponseBean {
	
	private StatisticBean content;

	public StatisticBean getContent() {
		return content;
	}

	public void setContent(StatisticBean content) {
		this.content = content;
	}
}
