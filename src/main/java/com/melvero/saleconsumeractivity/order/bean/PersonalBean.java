/*
 * Holds four totals (clients, tons, orders, sum) as Strings, stored and returned without parsing.
 * StatisticBean keeps one of these as its personal part, beside per-department and per-seller
 * lists that use the same four fields.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;

public class PersonalBean implements Serializable {

    private String clients;
    private String tons;
    private String orders;
    private String sum;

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
