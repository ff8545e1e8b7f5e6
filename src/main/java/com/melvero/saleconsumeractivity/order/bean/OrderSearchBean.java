/*
 * Holds a search result: a count string, the matching OrderSearchInnerBean rows, and lists of
 * sellers and companies. Its fields and accessors match FinanceBean, but the two types are
 * unrelated, so one cannot be passed where the other is expected.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;
import java.util.List;

public class OrderSearchBean implements Serializable {

    /**
     * count is stored as text and never checked against list.size().
     */
    private String count;
    private List<OrderSearchInnerBean> list;
    private List<OrderSearchSaleBean> sellers;
    private List<OrderSearchCompanyBean> companys;

    public List<OrderSearchSaleBean> getSellers() {
        return sellers;
    }

    public List<OrderSearchCompanyBean> getCompanys() {
        return companys;
    }

    public void setSellers(List<OrderSearchSaleBean> sellers) {
        this.sellers = sellers;
    }

    public void setCompanys(List<OrderSearchCompanyBean> companys) {
        this.companys = companys;
    }

    public String getCount() {
        return count;
    }

    public List<OrderSearchInnerBean> getList() {
        return list;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setList(List<OrderSearchInnerBean> list) {
        this.list = list;
    }
}
