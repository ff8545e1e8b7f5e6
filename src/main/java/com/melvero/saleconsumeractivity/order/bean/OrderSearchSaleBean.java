/*
 * Holds a seller id and name. It can be built empty or with just a name, and in both cases
 * sellerid stays null until setSellerid is called.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;

public class OrderSearchSaleBean implements Serializable {

    private String sellerid;
    private String seller_name;

    public OrderSearchSaleBean(String seller_name) {
        this.seller_name = seller_name;
    }

    public OrderSearchSaleBean() {
    }

    public String getSellerid() {
        return sellerid;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSellerid(String sellerid) {
        this.sellerid = sellerid;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }
}
