/*
 * Reply parsed by ProductSourceRequest. Gson maps the JSON object under key content onto
 * ProductSourceBean, and the field is null when that key is missing.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.melvero.saleconsumeractivity.order.bean.ProductSourceBean;
import com.valvitec.wzframe.network.HttpResponseBean;

public class ProductSourceR extends HttpResponseBean {
	
	private ProductSourceBean content;

	public ProductSourceBean getContent() {
		return content;
	}

	public void setContent(ProductSourceBean content) {
		this.content = content;
	}
}
