/*
 * Holds one order row from a search: type and state strings, a seller name, a user mobile, a
 * quantity, a note, aptime, ids and names for company, product and market, a price, an update
 * time, an order id and a CarInfo list. Values are stored and returned unchanged, with no parsing,
 * so each reads as null until set. OrderSearchBean and FinanceBean both hold lists of these rows.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;
import java.util.List;

public class OrderSearchInnerBean implements Serializable {

    /**
     * ordertype and state are plain Strings. Nothing here limits them to known values or keeps
     * them consistent with each other.
     */
    private String ordertype;
    private String state;
    /**
     * The seller's name field is sell_name here, while OrderSearchSaleBean and
     * OrderDetailInnerBean use seller_name. Code that copies values between these types must map
     * the name itself.
     */
    private String sell_name;
    private String usermobile;
    private String num;
    private String note;
    private String aptime;
    private String companyid;
    private String productid;
    private String company_name;
    private String product_name;
    private String price;
    private String updatetime;
    private String orderid;
    private String market_name;
    /**
     * serviceInfo is null until setServiceInfo runs, and that setter keeps the caller's list by
     * reference rather than copying it.
     */
    private List<CarInfo> serviceInfo;


    public void setUsermobile(String usermobile) {
        this.usermobile = usermobile;
    }

    public String getUsermobile() {
        return usermobile;
    }

    public String getNum() {
        return num;
    }

    public String getAptime() {
        return aptime;
    }

    public String getNote() {
        return note;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public String getState() {
        return state;
    }

    public String getSell_name() {
        return sell_name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setAptime(String aptime) {
        this.aptime = aptime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSell_name(String sell_name) {
        this.sell_name = sell_name;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setMarket_name(String market_name) {
        this.market_name = market_name;
    }

    public void setServiceInfo(List<CarInfo> serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getCompanyid() {
        return companyid;
    }

    public String getProductid() {
        return productid;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getPrice() {
        return price;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getMarket_name() {
        return market_name;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this row.
     */
    public List<CarInfo> getServiceInfo() {
        return serviceInfo;
    }
}
