package com.melvero.saleconsumeractivity.order.protocol;

import java.io.Serializable;

/**
 * One product of a source: id, name and price in fen per ton.
 */
public class ProductListInnerBean implements Serializable{

	private String productid;
	private String name;
	private String price;

	public String getProductid() {
		return productid;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

}
