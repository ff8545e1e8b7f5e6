/*
 * Pairs a count string with a list of OrderListOtherInnerBean rows. It has the same shape as
 * OrderListBean but a different row type, and both fields are stored as given and may be null.
 */
package com.melvero.saleconsumeractivity.order.bean;

import java.io.Serializable;
import java.util.List;

//其他类型订单
public class OrderListOtherBean implements Serializable {

    private String count;
    private List<OrderListOtherInnerBean> list;

    public String getCount() {
        return count;
    }

    public List<OrderListOtherInnerBean> getList() {
        return list;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setList(List<OrderListOtherInnerBean> list) {
        this.list = list;
    }
}
