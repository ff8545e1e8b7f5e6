/*
 * Pairs a count string with a list of OrderListInnerBean rows, both stored as given. count is
 * never checked against the list's size, and either field may be null.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListBean implements Serializable {

    private String count;
    private List<OrderListInnerBean> list;

    public String getCount() {
        return count;
    }

    public List<OrderListInnerBean> getList() {
        return list;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setList(List<OrderListInnerBean> list) {
        this.list = list;
    }
}
