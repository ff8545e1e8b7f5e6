/*
 * Serializable customer record, so it can travel in an Intent extra as long as every field stays
 * serializable. The no-argument constructor leaves every field null, and the other constructor
 * fills a customer from an order.
 */
package com.melvero.saleconsumeractivity.customer.bean;

import com.melvero.saleconsumeractivity.order.bean.OrderListInnerBean;

import java.io.Serializable;

/**
 * 客户列表的一行（user_list.php 的 content.list），也作为 "bean" 在客户、下单和待确认订单界面间传递
 */
public class CustomerInnerBean implements Serializable {
    private String userid;
    private String marketid;
    private String name;
    private String contact;
    private String mobile;
    private String address;

    public CustomerInnerBean() {
    }

    /**
     * 待完善的订单转为客户：取订单的客户id、市场id和手机号，名称为订单的客户名
     */
    public CustomerInnerBean(OrderListInnerBean bean) {
        // contact and address are not set on this path and stay null.
        userid = bean.getUserid();
        marketid = bean.getMarketid();
        mobile = bean.getMobile();
        name = bean.getMarket_name();
    }

    public String getUserid() {
        return userid;
    }

    public String getMarketid() {
        return marketid;
    }

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
