/*
 * Holds one row of per-seller figures for StatisticBean's under list: the seller's id and
 * sell_name plus the same four totals as PersonalBean and DepartmentBean. Each value is a String
 * stored without parsing.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;

public class UnderBean implements Serializable {

    /**
     * sellerid has the same field name as in OrderSearchSaleBean, but the name field here is
     * sell_name rather than seller_name.
     */
    private String sellerid;
    private String sell_name;
    private String clients;
    private String tons;
    private String orders;
    private String sum;

    public String getSellerid() {
        return sellerid;
    }

    public String getSell_name() {
        return sell_name;
    }

    public String getClients() {
        return clients;
    }

    public String getTons() {
        return tons;
    }

    public String getOrders() {
        return orders;
    }

    public String getSum() {
        return sum;
    }

    public void setSellerid(String sellerid) {
        this.sellerid = sellerid;
    }

    public void setSell_name(String sell_name) {
        this.sell_name = sell_name;
    }

    public void setClients(String clients) {
        this.clients = clients;
    }

    public void setTons(String tons) {
        this.tons = tons;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
