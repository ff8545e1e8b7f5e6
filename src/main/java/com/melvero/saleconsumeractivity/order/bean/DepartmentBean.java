/*
 * Holds one row of per-department figures: an id, a name, a level and four totals (clients, tons,
 * orders, sum). Each is kept as a String exactly as set, with no parsing or checks. StatisticBean
 * keeps a list of these rows, and the last four fields match those of PersonalBean and UnderBean.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;

public class DepartmentBean implements Serializable {

    /**
     * Every field starts as null and stays null until its setter runs.
     */
    private String departid;
    private String departname;
    private String level;
    /**
     * The four totals from here down are Strings, so a caller that adds or compares them must
     * parse them first and handle null.
     */
    private String clients;
    private String tons;
    private String orders;
    private String sum;

    public String getDepartid() {
        return departid;
    }

    public String getDepartname() {
        return departname;
    }

    public String getLevel() {
        return level;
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

    public void setDepartid(String departid) {
        this.departid = departid;
    }

    public void setDepartname(String departname) {
        this.departname = departname;
    }

    public void setLevel(String level) {
        this.level = level;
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
