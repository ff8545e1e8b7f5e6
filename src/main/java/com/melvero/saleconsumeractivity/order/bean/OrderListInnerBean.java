/*
 * Holds one row of an order list: ids for the user, market, company, product and order, plus a
 * mobile number, names, a price, an update time and a quantity. All twelve fields are Strings that
 * are stored and returned unchanged, with no validation, so an unset field reads as null.
 * OrderListBean gathers these rows in its list.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;

public class OrderListInnerBean implements Serializable {

    private String userid;
    private String marketid;
    private String mobile;
    /**
     * The id fields from here on sit beside their display names (company_name, product_name,
     * market_name), and nothing keeps an id consistent with its name.
     */
    private String companyid;
    private String productid;
    private String company_name;
    private String product_name;
    /**
     * price and num hold text, so any arithmetic on them needs the caller to parse both and handle
     * null or bad input. For example, "12.5" and "4" must each be converted before they can give
     * 50.
     */
    private String price;
    private String updatetime;
    private String orderid;
    private String market_name;
    private String num;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMarketid() {
        return marketid;
    }

    public void setMarketid(String marketid) {
        this.marketid = marketid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
