/*
 * Groups a count string with three lists: order rows (OrderSearchInnerBean), sellers and
 * companies. Its fields and types match OrderSearchBean. Each getter returns the stored list
 * object itself, so a change made through it is seen by every holder of this bean.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;
import java.util.List;

public class FinanceBean implements Serializable {

    /**
     * count is a String that is never checked against list.size(), so nothing here keeps the two
     * in agreement.
     */
    private String count;
    private List<OrderSearchInnerBean> list;
    private List<OrderSearchSaleBean> sellers;
    private List<OrderSearchCompanyBean> companys;

    public String getCount() {
        return count;
    }

    public List<OrderSearchInnerBean> getList() {
        return list;
    }

    public List<OrderSearchSaleBean> getSellers() {
        return sellers;
    }

    public List<OrderSearchCompanyBean> getCompanys() {
        return companys;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setList(List<OrderSearchInnerBean> list) {
        this.list = list;
    }

    public void setSellers(List<OrderSearchSaleBean> sellers) {
        this.sellers = sellers;
    }

    public void setCompanys(List<OrderSearchCompanyBean> companys) {
        this.companys = companys;
    }
}
