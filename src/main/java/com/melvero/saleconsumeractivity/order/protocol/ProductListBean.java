/*
 * Gson fills list from the JSON key list in a ProductListR reply; the field stays null when that
 * key is absent.
 */
package com.melvero.saleconsumeractivity.order.protocol;

import java.io.Serializable;
import java.util.List;

public class ProductListBean implements Serializable{

	private List<ProductListInnerBean> list;

	public List<ProductListInnerBean> getList() {
		return list;
	}

	public void setList(List<ProductListInnerBean> list) {
		this.list = list;
	}
	
}
