/*
 * Holds one row of the other order list: phone, usermobile and mobile fields, ids, names, a price,
 * a quantity, times, a note, an ordertype string and a list of CarInfo entries. Each value is kept
 * exactly as set, with no parsing or checks, and reads back as null until set. OrderListOtherBean
 * collects these rows. Compared with OrderListInnerBean, it drops userid and marketid and adds
 * phone, usermobile, aptime, note, ordertype and serviceInfo.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListOtherInnerBean implements Serializable {

    /**
     * phone, usermobile and mobile are three separate fields, and setting one never fills the
     * others. A caller that wants whichever one is present must check each for null.
     */
    private String phone;
    private String usermobile;
    private String mobile;
    private String companyid;
    private String productid;
    private String company_name;
    private String product_name;
    private String price;
    private String updatetime;
    private String orderid;
    private String market_name;
    private String num;
    private String aptime;
    private String note;
    /**
     * ordertype is free text, and nothing here restricts it to a set of values.
     */
    private String ordertype;
    /**
     * serviceInfo is null until set, because no empty list is created, so loops over it need a
     * null check.
     */
    private List<CarInfo> serviceInfo;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsermobile() {
        return usermobile;
    }

    public void setUsermobile(String usermobile) {
        this.usermobile = usermobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<CarInfo> getServiceInfo() {
        return serviceInfo;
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
}
