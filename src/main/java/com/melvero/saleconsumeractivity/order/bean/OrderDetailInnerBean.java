/*
 * Carries the details of one order: its id, times, market, company, product and seller names, a
 * quantity, two prices, a note and a list of CarInfo entries. Every scalar value is a String
 * stored exactly as set and read back unchanged, so any formatting or arithmetic is left to the
 * caller. Nothing ties the fields together; for example, price is never computed from perprice and
 * num.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailInnerBean implements Serializable {

    private String perprice;
    private String orderid;
    private String newtime;
    private String market_name;
    private String company_name;
    private String product_name;
    private String seller_name;
    private String num;
    private String price;
    private String aptime;
    private String note;
    /**
     * serviceInfo stays null until it is set, because no empty list is created, so callers that
     * iterate it must check for null.
     */
    private List<CarInfo> serviceInfo;

    public String getPerprice() {
        return perprice;
    }

    public void setPerprice(String perprice) {
        this.perprice = perprice;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getNewtime() {
        return newtime;
    }

    public String getMarket_name() {
        return market_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getAptime() {
        return aptime;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this bean's contents.
     */
    public List<CarInfo> getServiceInfo() {
        return serviceInfo;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setNewtime(String newtime) {
        this.newtime = newtime;
    }

    public void setMarket_name(String market_name) {
        this.market_name = market_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setAptime(String aptime) {
        this.aptime = aptime;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show
     * through getServiceInfo.
     */
    public void setServiceInfo(List<CarInfo> serviceInfo) {
        this.serviceInfo = serviceInfo;
    }
}
