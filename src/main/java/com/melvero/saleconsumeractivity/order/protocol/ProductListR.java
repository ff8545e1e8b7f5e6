/*
 * Reply parsed by ProductListRequest. Gson reads the JSON object under key content into a
 * ProductListBean, beside the inherited status and message.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import com.valvitec.wzframe.network.HttpResponseBean;

public class ProductListR extends HttpResponseBean{
	
	private ProductListBean content;

	public ProductListBean getContent() {
		return content;
	}

	public void setContent(ProductListBean content) {
		this.content = content;
	}
}
