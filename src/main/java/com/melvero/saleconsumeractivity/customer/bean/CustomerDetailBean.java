/*
 * Holds one customer's details as returned by the detail lookup, filled by Gson as the content of
 * CustomerDetailR. Every value is kept as a String, so callers parse level, usertype or ids
 * themselves.
 */
package com.melvero.saleconsumeractivity.customer.bean;

import java.io.Serializable;

public class CustomerDetailBean implements Serializable {
    /**
     * Gson matches JSON keys to field names, so the server must send "contect". The edit request
     * sends the same value under "contact".
     */
    private String contect;
    private String level;
    private String marketid;
    private String mobile;
    private String userid;
    private String usertype;

    public String getUserid() {
        return userid;
    }

    public String getMarketid() {
        return marketid;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLevel() {
        return level;
    }

    public String getContect() {
        return contect;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setMarketid(String marketid) {
        this.marketid = marketid;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setContect(String contect) {
        this.contect = contect;
    }
}
